/*
 * Turns the run seek bar's progress into a finish time that drops as progress rises. It stores the
 * progress and total seconds on the owner, shows the time as minutes:seconds, then updates the
 * owner's progress and score. Any exception goes to StringUtils.handleException.
 */
package app.fitness.cft;

import android.widget.SeekBar;

import app.util.StringUtils;

public class SeekElapsedListener implements SeekBar.OnSeekBarChangeListener
{
	public final CftFragment owner;
	public SeekElapsedListener(CftFragment owner)
	{
		this.owner = owner;
	}
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		try
		{
			owner.runProgress = progress;
			int finishBase = owner.runMinSeconds;
			int hours = progress;
			// Taking runMinSeconds as 540 for example, progress 55 leaves 485 seconds, which
			// becomes 8 minutes 5 seconds and shows "08:05".
			owner.runBaseSeconds = finishBase - hours;
			// The total is stored before runBaseSeconds is cut down to the seconds remainder
			// below.
			owner.runTotalSeconds = owner.runMinSeconds - progress;
			hours = owner.runBaseSeconds / 3600;
			owner.runBaseMinutes = (owner.runBaseSeconds % 3600) / 60;
			owner.runBaseSeconds %= 60;
			if(owner.runBaseSeconds < 10 && owner.runBaseMinutes < 10)
			{
				owner.runInput.setText(String.valueOf("0" + owner.runBaseMinutes + ":0" + owner.runBaseSeconds));
			}
			else
			{
				// With 540 and progress 71, 469 seconds gives 7 minutes 49 seconds, shown as
				// "07:49".
				owner.runInput.setText(String.valueOf("0" + owner.runBaseMinutes + ":" + owner.runBaseSeconds));
			}
			CftFragment.updateProgress(owner);
			CftFragment.updateScore(owner);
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
