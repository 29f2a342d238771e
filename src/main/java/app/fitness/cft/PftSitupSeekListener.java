/*
 * Mirrors the situp seek bar into the host PftFragment's situp fields and text box, then refreshes
 * its percentages and score display on every progress change.
 */
package app.fitness.cft;

import android.widget.SeekBar;

import app.util.StringUtils;

/**
 * Situp slider listener; progress is an offset, e.g. situpMinValue 10 and progress 15 give
 * crunchCount 25.
 */
public class PftSitupSeekListener implements SeekBar.OnSeekBarChangeListener
{
    public final PftFragment fragment;
    public int progress;

    public PftSitupSeekListener(PftFragment fragment)
    {
        this.fragment = fragment;
        progress=0;
    }



    /**
     * Touch start and stop do nothing here, so all updates come from onProgressChanged alone.
     */
    public void onStartTrackingTouch(SeekBar seekBar)
    {

    }

    public void onStopTrackingTouch(SeekBar seekBar)
    {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progresString, boolean b)
    {
        // Exceptions are logged, not rethrown.
        try
        {
        progress=progresString;

            // situpDone keeps the raw bar offset, while crunchCount and the etSitUp text hold the
            // offset plus situpMinValue.
            fragment.situpDone = progress;
            fragment.crunchCount = fragment.situpMinValue + progress;
            fragment.etSitUp.setText(String.valueOf(fragment.situpMinValue + progress));
            fragment.updateAllPercentages();
            fragment.updateScoreDisplay();
        }catch(Exception e) {StringUtils.logException(e);}
    }
}
