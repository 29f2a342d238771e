/*
 * Turns the MANUF seek-bar position into a time. Each step takes one second off
 * fragment.manufTargetSeconds, and the result is split into minutes and seconds on the fragment.
 * The time is written to manufEdit and the score is recomputed.
 */
package app.fitness.cft;

import android.widget.SeekBar;

public class ManufTimeSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final CftSetGoalFragment fragment;

    public ManufTimeSeekListener(CftSetGoalFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        try {

            fragment.manufProgress=progress;
            // For example, target 180 and progress 30 give 150 s, which is 2 min 30 s and shows as
            // "02:30".
            fragment.manufTimeSeconds=fragment.manufTargetSeconds-progress;
            int h = fragment.manufTimeSeconds/3600;
            fragment.manufMinutes=fragment.manufTimeSeconds%3600/60;
            fragment.manufSeconds=fragment.manufTimeSeconds%60;
            // When both parts are under 10, both get a leading zero, so 125 s shows as "02:05".
            if(fragment.manufSeconds<10 && fragment.manufMinutes<10) {
                fragment.manufEdit.setText(String.valueOf("0"+fragment.manufMinutes+":"+"0"+fragment.manufSeconds));

            }
            else{

                fragment.manufEdit.setText(String.valueOf("0"+fragment.manufMinutes+":"+fragment.manufSeconds));
            }


            CftSetGoalFragment.updateScore(fragment);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
