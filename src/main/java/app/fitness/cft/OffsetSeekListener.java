package app.fitness.cft;

import android.widget.SeekBar;

import app.util.StringUtils;

/**
 * The bar position is an offset above fragment.pushupBase. For example, base 10 and progress 5 put
 * 15 in etPush, and the total score is then recalculated.
 */
public class OffsetSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final PftSetGoalFragment fragment;
    public int progress;

    public OffsetSeekListener(PftSetGoalFragment fragment) {
        this.fragment = fragment;
        progress = 0;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        try {
            this.progress=progress;
            fragment.pushProgress=progress;
            fragment.pushTotal=progress+fragment.pushupBase;
            fragment.etPush.setText(String.valueOf(fragment.pushTotal));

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
