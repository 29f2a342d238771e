package app.fitness.cft;

import android.widget.SeekBar;

import app.util.StringUtils;

/**
 * Moving the bar right lowers the time, since remaining seconds are totalSeconds minus progress.
 * For example, 600 and 15 give 585 s, shown as "09:45".
 */
public class TimeSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final PftSetGoalFragment fragment;

    public TimeSeekListener(PftSetGoalFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        try {
            fragment.remainingSeconds=fragment.totalSeconds-progress;
            fragment.runMinutes=(int) fragment.remainingSeconds%3600/60;
            fragment.runSeconds=(int) fragment.remainingSeconds%60;
            fragment.runProgress=progress;
            // Both parts get a leading zero only when both are under 10. For example, 545 s shows
            // as "09:05".
            if(fragment.runSeconds<10 && fragment.runMinutes<10) {
                fragment.etRun.setText(String.valueOf("0"+fragment.runMinutes+":"+"0"+fragment.runSeconds));

            }
            else{

                fragment.etRun.setText(String.valueOf("0"+fragment.runMinutes+":"+fragment.runSeconds));
            }


            PftSetGoalFragment.updateTotalScore(fragment);
        } catch (Exception e) {
            StringUtils.logException(e);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
