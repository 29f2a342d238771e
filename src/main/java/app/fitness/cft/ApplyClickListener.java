package app.fitness.cft;

import android.content.DialogInterface;

/**
 * A dialog button that starts the resolution of the owner's healthError when it has one.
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
		if (this.owner.healthError.hasResolution()) this.owner.healthError.resolve(this.owner.getActivity());
	}
}
