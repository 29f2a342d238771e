package app.fitness.cft;

import android.widget.SeekBar;

import app.util.StringUtils;

public class SecondSeekListener implements SeekBar.OnSeekBarChangeListener
{
	public final PftSetGoalFragment owner;
	public int progress;
	public SecondSeekListener(PftSetGoalFragment owner)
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
			// The sit-up value is situpBase plus progress. A base of 20 with progress 15 gives 35.
			// The total is recomputed on every change.
			owner.sitUpProgress = progress;
			owner.situpTotal = progress + owner.situpBase;
			owner.etSitUp.setText(String.valueOf(owner.situpTotal));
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
