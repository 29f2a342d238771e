/*
 * Dialog click handler that does nothing; the owner passed to its constructor is not kept.
 */
package app.fitness.cft;

import android.content.DialogInterface;

public class CancelClickListener implements DialogInterface.OnClickListener
{
	public CancelClickListener(CftFragment owner)
	{
	}
	@Override
	public void onClick(DialogInterface dialog, int id)
	{
	}
}
