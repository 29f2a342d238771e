/*
 * Turns the run seek-bar position into a run time, one second per step below
 * fragment.runTargetSeconds. It stores the progress, the total seconds and the minute and second
 * parts on the fragment, shows the time as mm:ss in runEdit, and then rescores.
 */
package app.fitness.cft;

import android.widget.SeekBar;

public class RunTimeSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final CftSetGoalFragment fragment;

    public RunTimeSeekListener(CftSetGoalFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void  onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        try {
            fragment.runProgress = progress;
            // For example, target 900 and progress 120 give 780 s.
            fragment.runTimeSeconds = fragment.runTargetSeconds - progress;
            int h = fragment.runTimeSeconds / 3600;
            // Taking the value mod 3600 before dividing keeps only the minutes within the current
            // hour. For example, 780 s gives 13 minutes and 0 seconds.
            fragment.runMinutes = fragment.runTimeSeconds % 3600 / 60;
            fragment.runSeconds = fragment.runTimeSeconds % 60;
            // Each part is zero-padded when it is under 10. For example, 543 s shows as
            // "09:03".
            if (fragment.runSeconds < 10 && fragment.runMinutes < 10) {
                fragment.runEdit.setText(String.valueOf("0" + fragment.runMinutes + ":" + "0" + fragment.runSeconds));

            } else {

                // Each part gets its own pad here, so 780 s shows as "13:00" and 605 s as "10:05".
                fragment.runEdit.setText(String.valueOf((fragment.runMinutes < 10 ? "0" : "") + fragment.runMinutes + ":" + (fragment.runSeconds < 10 ? "0" : "") + fragment.runSeconds));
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
