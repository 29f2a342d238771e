/*
 * Value-change listener shared by the PFT goal screen's number pickers. The picker's Integer tag
 * selects the field, and the new value goes into that field's text. A value at or below the floor
 * is replaced by the floor, and a value inside the range moves the matching seek bar to value
 * minus floor. Age uses 17 to 51, the sit-up floor is read from fragment.situpBase on each change,
 * and the other bounds come from the constructor.
 */
package app.fitness.cft;

import android.widget.NumberPicker;
import android.widget.SeekBar;

public class PickerChangeListener implements NumberPicker.OnValueChangeListener  {
    public final PftSetGoalFragment fragment;

    public final int pullupMin;
    public final int pullupMax;
    public final int situpMax;
    public final int pushMin;
    public final int pushMax;

    public PickerChangeListener(PftSetGoalFragment fragment, int pullupMin, int pullupMax, int situpMax, int pushMin, int pushMax) {
        this.fragment = fragment;
        this.pullupMin = pullupMin;
        this.pullupMax = pullupMax;
        this.situpMax = situpMax;
        this.pushMin = pushMin;
        this.pushMax = pushMax;
    }

    @Override
    public void onValueChange(NumberPicker view, int oldValue,int newValue) {
        // the picker's tag tells which field it edits
        int target = (Integer)view.getTag();
        // A value above the range still goes into the text, but the bar is left where it was.
        switch(target){

            case 1:
                fragment.etAge.setText(String.valueOf(newValue));
                // At 16 or below the text shows "17" and the bar goes to its start. 17 to 51 move
                // the bar, offset from 17, so 20 gives progress 3.
                if(newValue<=16){
                    fragment.etAge.setText("17");
                    fragment.ageSeekBar.setProgress(0);
                }
                if (newValue >=17 && newValue <=51) {
                    int progress=newValue-17;
                      fragment.ageSeekBar.setProgress(progress);
                }
                break;
            case 2:
                fragment.etPullup.setText(String.valueOf(newValue));
                if(newValue<=pullupMin){
                    fragment.etPullup.setText(String.valueOf(pullupMin));
                }
// The floor value passes both checks and puts the bar at 0. For example, pullupMin 3 and value 8
// give progress 5.
if (newValue >=pullupMin && newValue <=pullupMax) {
                    int progress= newValue-pullupMin;
                            fragment.pullupSeekBar.setProgress(progress);
                        }
                break;


            // Tag 3 is handled the same way as tag 2, on the pull-up text and bar.
            case 3:
                fragment.etPullup.setText(String.valueOf(newValue));
                if(newValue<=pullupMin){
                    fragment.etPullup.setText(String.valueOf(pullupMin));
                }
                if (newValue >=pullupMin && newValue <=pullupMax) {
                    int progress= newValue-pullupMin;
                    fragment.pullupSeekBar.setProgress(progress);
                }

                break;
            case 4:
                fragment.etSitUp.setText(String.valueOf(newValue));
                if(newValue<=fragment.situpBase){
                    fragment.etSitUp.setText(String.valueOf(fragment.situpBase));
                }
                // situpBase is read from the fragment at each change, so it follows any later
                // update to that field.
                if (newValue >= fragment.situpBase && newValue <= situpMax) {
                    fragment.sitUpSeekBar.setProgress(newValue- fragment.situpBase);
                }

                break;
            case 5:
                fragment.etPush.setText(String.valueOf(newValue));
                if(newValue<=pushMin){
                    fragment.etPush.setText(String.valueOf(pushMin));
                }
                // For example, pushMin 10 and value 25 put the push-up bar at progress 15.
                if (newValue >= pushMin && newValue <= pushMax) {
                    fragment.pushSeekBar.setProgress(newValue- pushMin);
                }


                break;




        }
    }
}
