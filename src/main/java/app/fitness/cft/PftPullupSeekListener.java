/*
 * Keeps PftFragment's pullup state in step with a seek bar. Every progress change stores the raw
 * progress in pullupDone and the offset total in both rep fields and the text box, then has the
 * fragment recompute its score and percentages. In Test mode it disables the pushup seek bar while
 * progress is above zero and enables it again at zero.
 */
package app.fitness.cft;

import android.widget.ImageView;
import android.widget.SeekBar;

import com.renrania.mil.R;

import app.util.StringUtils;

/**
 * Drives the fragment's pullup fields; progress is an offset added to
 * pullupMinValue.
 */
public class PftPullupSeekListener implements SeekBar.OnSeekBarChangeListener{
    public final PftFragment fragment;
    /**
     * Last progress reported, starting at 0.
     */
    public int progress;

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    public PftPullupSeekListener(PftFragment fragment) {
        this.fragment = fragment;
        progress=0;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progresString, boolean b) {
            try{

            progress=progresString;

            fragment.pullupDone = progress;
            // Example: pullupMinValue 3 and progress 5 give 8 reps, which is also the text shown
            // in etPullup.
            fragment.pullupReps2 = fragment.pullupMinValue + progress;
            fragment.pullupReps = fragment.pullupMinValue + progress;
            fragment.etPullup.setText(String.valueOf(fragment.pullupMinValue + progress));
            fragment.updateScoreDisplay();
            fragment.updateAllPercentages();
                // fitnessMode must be non-null; any exception is logged, and the fields set above
                // stay updated.
                if (fragment.fitnessMode.equals("Test")) {
                    if (progress > 0)
                    {
                        fragment.pushupSeek.setEnabled(false);
                        fragment.ivPushup.setImageDrawable(fragment.getActivity().getDrawable(R.drawable.ic_pushup));
                    }
                    else if (progress == 0)
                    {
                        fragment.pushupSeek.setEnabled(true);
                        fragment.ivPushup.setImageDrawable(fragment.getActivity().getDrawable(R.drawable.ic_pushup));
                    }

                }

        }
            catch(Exception e ){
                StringUtils.logException(e);}
    }
}
