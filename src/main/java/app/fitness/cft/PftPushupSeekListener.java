/*
 * Mirrors the push-up seek bar onto the host PftFragment: each progress change stores the rep
 * count, shows it in the push-up field and recomputes the score and percentages. In "Test" mode,
 * any push-up progress above zero disables the pull-up seek bar, and returning to zero enables it
 * again.
 */
package app.fitness.cft;

import android.widget.SeekBar;

import com.renrania.mil.R;

import app.util.StringUtils;

public class PftPushupSeekListener implements SeekBar.OnSeekBarChangeListener {

    public final PftFragment host;
    public int progress;

    public PftPushupSeekListener(PftFragment host) {
        this.host = host;
        this.progress = 0;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

        try {

            progress = i;

            host.pushupDone = i;
            // Progress counts up from the minimum, so with pushupMinValue 10, progress 5 gives 15
            // reps.
            host.pushupCount = i+host.pushupMinValue;
            host.pushUpReps = i+host.pushupMinValue;
            host.etPushup.setText(String.valueOf(i+host.pushupMinValue));
            host.updateScoreDisplay();
            host.updateAllPercentages();

            if (host.fitnessMode.equals("Test")) {

                if (i > 0) {
                    host.pullupSeek.setEnabled(false);
                    host.ivPullup.setImageDrawable(host.getActivity().getDrawable(R.drawable.ic_pullup));
                } else if (i == 0) {
                    host.pullupSeek.setEnabled(true);
                    host.ivPullup.setImageDrawable(host.getActivity().getDrawable(R.drawable.ic_pullup));
                }
            }
        } catch (Exception e) {
            // A failure anywhere in the update is logged rather than passed back to the SeekBar.
            StringUtils.logError(e);

        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {


    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
