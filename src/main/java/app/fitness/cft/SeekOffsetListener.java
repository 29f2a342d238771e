/*
 * Maps the pull-up seek bar to a count starting at the owner's pullupMinValue. It stores the
 * progress, sets ammoValue, shows the count, then updates the owner's progress and score, and
 * passes any exception to StringUtils.handleException.
 */
package app.fitness.cft;

import android.widget.SeekBar;

import app.util.StringUtils;

public class SeekOffsetListener implements SeekBar.OnSeekBarChangeListener
{
	public int progress;
	public final CftFragment owner;
	public SeekOffsetListener(CftFragment owner)
	{
		this.owner = owner;
		progress = 0;
	}
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		try
		{
			this.progress = progress;
			owner.ammoProgress = progress;
			// The count is the minimum plus the offset, so a minimum of 4 with progress 6 gives
			// 10.
			owner.ammoValue = owner.pullupMinValue + progress;
			owner.pullupInput.setText(String.valueOf(owner.pullupMinValue + progress));
			CftFragment.updateProgress(owner);			CftFragment.updateScore(owner);		}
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
