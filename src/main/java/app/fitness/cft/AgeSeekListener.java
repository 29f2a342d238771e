/*
 * Keeps a goal screen's age in step with its age seek bar. Each change stores the progress, sets
 * the owner's age, shows it in the age field, recomputes the goal ranges and total score, then
 * puts the four event seek bars back to zero. Any exception is passed to
 * StringUtils.handleException.
 */
package app.fitness.cft;

import android.widget.SeekBar;

import app.util.StringUtils;

public class AgeSeekListener implements SeekBar.OnSeekBarChangeListener
{
	public int progress;
	public final PftSetGoalFragment owner;
	public AgeSeekListener(PftSetGoalFragment owner)
	{
		this.owner = owner;
		this.progress = 0;
	}
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		try
		{
			this.progress = progress;
			// Age starts at 17 for progress 0, so progress 10 gives age 27.
			owner.ageValue = 17 + progress;
			owner.etAge.setText(String.valueOf(owner.ageValue));
			owner.updateGoalRanges();
			PftSetGoalFragment.updateTotalScore(owner);
			// The event bars are reset only after updateGoalRanges has run, so each bar starts
			// again from the base of the new ranges.
			owner.runSeekBar.setProgress(0);
			owner.sitUpSeekBar.setProgress(0);
			owner.pullupSeekBar.setProgress(0);
			owner.pushSeekBar.setProgress(0);
		}
		catch(Exception e)		{
			StringUtils.handleException(e);
		}
	}
	@Override
	public void onStartTrackingTouch(SeekBar seekBar)
	{
	}
	@Override
	public void onStopTrackingTouch(SeekBar seekBar)
	{
	}

}
