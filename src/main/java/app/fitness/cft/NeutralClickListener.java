/*
 * Dialog click handler that does nothing; the owner passed to its constructor is not kept.
 */
package app.fitness.cft;

import android.content.DialogInterface;

public class NeutralClickListener implements DialogInterface.OnClickListener
{
	public NeutralClickListener(CftFragment owner)
	{
	}
	@Override
	public void onClick(DialogInterface dialog, int id)
	{
	}
}
