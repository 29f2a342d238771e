/*
 * Handles number picker changes for the owner, choosing by the picker's Integer tag. Tags 2 and 3
 * set the pull-up text, raise values at or below minValue to minValue and move the seek bar for
 * values in range. Tag 4 sets only the sit-up text, and other tags do nothing.
 */
package app.fitness.cft;

import android.widget.NumberPicker;

public class PickerValueListener2 implements NumberPicker.OnValueChangeListener
{
	public final int minValue;
	public final int maxValue;
	public final CftFragment owner;
	public PickerValueListener2(CftFragment owner, int minValue, int maxValue)
	{
		this.owner = owner;
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	@Override
	public void onValueChange(NumberPicker picker, int oldValue, int newValue)
	{
		switch ((Integer) picker.getTag())
		{
			case 2:
			case 3:
				owner.pullupInput.setText(String.valueOf(newValue));
				if (newValue <= minValue)
				{
					owner.pullupInput.setText(String.valueOf(minValue));
				}
				if (newValue >= minValue && newValue <= maxValue)
				{
					// The seek bar offset is measured from minValue: with min 5, a picked 12 gives
					// progress 7.
					owner.pullupSeekBar.setProgress(newValue - minValue);				}
				break;
			case 4:
				owner.situpInput.setText(String.valueOf(newValue));				break;
		}
	}

}
