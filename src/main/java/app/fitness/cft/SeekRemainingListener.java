/*
 * Turns the sit-up seek bar's progress into a time that counts down from situpMinSeconds. It
 * stores the progress and total seconds, shows the time as minutes:seconds, then updates the
 * owner's progress and score. Any exception goes to StringUtils.handleException.
 */
package app.fitness.cft;

import android.widget.SeekBar;

import app.util.StringUtils;

public class SeekRemainingListener implements SeekBar.OnSeekBarChangeListener
{
	public final CftFragment owner;
	public SeekRemainingListener(CftFragment owner)
	{
		this.owner = owner;
	}
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		try
		{
			owner.manufProgress = progress;
			int base = owner.situpMinSeconds;
			// Taking 300 seconds as an example minimum, progress 62 leaves 238 seconds.
			owner.manufSecondsBase = owner.situpMinSeconds - progress;
			owner.manufTotalSeconds = owner.situpMinSeconds - progress;
			base = owner.manufSecondsBase / 3600;
			owner.manufMinutesBase = (owner.manufSecondsBase % 3600) / 60;
			// From here manufSecondsBase holds only the seconds part: 238 seconds becomes 3
			// minutes and 58 seconds, shown as "03:58".
			owner.manufSecondsBase %= 60;
			if(owner.manufSecondsBase < 10 && owner.manufMinutesBase < 10)
			{
				// The extra zero pads single-digit seconds, so 3 minutes 5 seconds shows "03:05".
				owner.situpInput.setText(String.valueOf("0" + owner.manufMinutesBase + ":0" + owner.manufSecondsBase));
			}
			else
			{
				owner.situpInput.setText(String.valueOf("0" + owner.manufMinutesBase + ":" + owner.manufSecondsBase));
			}
			CftFragment.updateProgress(owner);
			CftFragment.updateScore(owner);		}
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
