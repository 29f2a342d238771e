package app.fitness.cft;

import android.widget.SeekBar;

import app.util.StringUtils;

/**
 * Moving the bar right lowers the time by 10 s a step, from runTargetSeconds. For example, 1850
 * and 15 give 1700 s, shown as "28:20".
 */
public class TimeSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final PftSetGoalFragment fragment;

    public TimeSeekListener(PftSetGoalFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        try {
            fragment.runTimeSeconds=fragment.runTargetSeconds-progress*10;
            fragment.runMinutes=fragment.runTimeSeconds%3600/60;
            fragment.runSeconds=fragment.runTimeSeconds%60;
            fragment.runProgress=progress;
            // Both parts get a leading zero only when both are under 10; seconds always get two
            // digits, so 1260 s shows as "21:00".
            if(fragment.runSeconds<10 && fragment.runMinutes<10) {
                fragment.etRun.setText(String.valueOf("0"+fragment.runMinutes+":"+"0"+fragment.runSeconds));

            }
            else{

                fragment.etRun.setText(String.valueOf(fragment.runMinutes+":"+(fragment.runSeconds<10?"0":"")+fragment.runSeconds));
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
