/*
 * Copies a NumberPicker's new value into the matching edit field of CftSetGoalFragment and keeps
 * the paired seek bar in step, picking the field by the picker's tag, which must be an Integer.
 * Tags other than 1, 3 and 4 change nothing.
 */
package app.fitness.cft;

import android.widget.NumberPicker;
import android.widget.SeekBar;

public class PickerValueListener3 implements NumberPicker.OnValueChangeListener {

    public final CftSetGoalFragment host;

    public final int minValue;
    public final int maxValue;

    public PickerValueListener3(CftSetGoalFragment host, int minValue, int maxValue) {
        this.host = host;
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        switch ((int) picker.getTag()) {
            case 1:
                host.ageEdit.setText(String.valueOf(newVal));
                // Ages up to 16 are shown as 17 with the seek bar at its start; from 17 to 50
                // progress is age minus 17, so 30 gives 13.
                if (newVal<=16) {
                    host.ageEdit.setText("17");
                    host.ageSeekBar.setProgress(0);
                }
                if (newVal >=17 && newVal <=50) {
                    host.ageSeekBar.setProgress(newVal - 17);
                }

                break;

            case 3:
                host.ammoEdit.setText(String.valueOf(newVal));
                // With minValue 20, picking 25 sets progress 5; values above maxValue update the
                // text but leave the seek bar where it was.
                if (newVal<=minValue) {
                    host.ammoEdit.setText(String.valueOf(minValue));
                }
                if (newVal >=minValue && newVal <=maxValue) {
                    host.ammoSeekBar.setProgress(newVal - minValue);
                }
                break;

            case 4:
                host.manufEdit.setText(String.valueOf(newVal));

                break;
        }
    }
}
