/*
 * Handles the No button of the ribbon removal dialog by doing nothing, so the ribbon stays
 * selected.
 */
package app.ribbon.adapter;

import android.content.DialogInterface;

public class CancelDeleteListener implements DialogInterface.OnClickListener {

	public CancelDeleteListener(RibbonAdapter adapter) {
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {

	}
}
