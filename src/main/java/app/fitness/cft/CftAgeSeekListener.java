/*
 * Turns the age seek-bar position into an age, starting at 17, and shows it in ageEdit. The
 * fragment then reloads its age targets and rescores, and the run, ammo and MANUF bars go back to
 * zero.
 */
package app.fitness.cft;

import android.widget.SeekBar;

import app.util.StringUtils;

public class CftAgeSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final CftSetGoalFragment fragment;
    public int progress;

    public CftAgeSeekListener(CftSetGoalFragment fragment) {
        this.fragment = fragment;
        progress = 0;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        try {
            this.progress=progress;
            // the seek bar starts at age 17
            fragment.ageValue=progress+17;
            fragment.ageEdit.setText(String.valueOf(fragment.ageValue));

            // The targets are reloaded before scoring and before the bar resets, so any rescoring
            // those resets set off already uses the new age's targets.
            fragment.applyTargetsForAge();
            CftSetGoalFragment.updateScore(fragment);
            fragment.manufSeekBar.setProgress(0);
            fragment.runSeekBar.setProgress(0);
            fragment.ammoSeekBar.setProgress(0);

        } catch (Exception e) {
            StringUtils.logException(e);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The score is recomputed again when the drag ends.
        CftSetGoalFragment.updateScore(fragment);
    }
}
