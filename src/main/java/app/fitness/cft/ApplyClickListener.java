package app.fitness.cft;

import android.content.DialogInterface;

/**
 * A dialog button that calls hasResolution() on the owner's healthError.
 */
public class ApplyClickListener implements DialogInterface.OnClickListener
{
	public final CftFragment owner;

	public ApplyClickListener(CftFragment owner)
	{
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int id)
	{
		this.owner.healthError.hasResolution();
	}
}
