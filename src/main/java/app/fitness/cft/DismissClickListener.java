/*
 * Click handler that only closes the given AlertDialog; the history fragment passed in is neither
 * stored nor used.
 */
package app.fitness.cft;

import android.app.AlertDialog;
import android.view.View;

public class DismissClickListener implements View.OnClickListener
{
	public final AlertDialog dialog;
	public DismissClickListener(PftHistoryFragment owner, AlertDialog dialog)
	{
		this.dialog = dialog;
	}
    @Override
    public void onClick(View v)
    {
		dialog.dismiss();
    }



}
