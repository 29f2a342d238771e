/*
 * Keeps the owner's pull-up goal in step with its seek bar. It stores the progress, shows the
 * total and recomputes the total score, and passes any exception to StringUtils.handleException.
 */
package app.fitness.cft;

import android.widget.SeekBar;

import app.util.StringUtils;

public class FirstSeekListener implements SeekBar.OnSeekBarChangeListener
{
	public final PftSetGoalFragment owner;
	public int progress;
	public FirstSeekListener(PftSetGoalFragment owner)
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
			owner.pullProgress = progress;
			// The total is the base plus the offset, so a base of 3 with progress 5 shows 8.
			owner.pullupTotal = progress + owner.pullupBase;
			owner.etPullup.setText(String.valueOf(owner.pullupTotal));
			PftSetGoalFragment.updateTotalScore(owner);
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
