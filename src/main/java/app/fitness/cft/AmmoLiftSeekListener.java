/*
 * Turns the ammo-lift seek-bar position into a rep count. It stores the raw progress on this
 * listener and on the fragment, adds fragment.ammoMinReps, writes the total into ammoEdit and then
 * recomputes the fragment's score.
 */
package app.fitness.cft;

import android.widget.SeekBar;

public class AmmoLiftSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final CftSetGoalFragment fragment;
    public int progress;

    public AmmoLiftSeekListener(CftSetGoalFragment fragment) {
        this.fragment = fragment;
        progress = 0;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {


        try {
            this.progress=progress;
            fragment.ammoProgress=progress;
            // The bar counts reps above the minimum. For example, ammoMinReps 20 and progress 5
            // give 25 reps.
            fragment.ammoReps=progress+fragment.ammoMinReps;
            fragment.ammoEdit.setText(String.valueOf(fragment.ammoReps));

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
