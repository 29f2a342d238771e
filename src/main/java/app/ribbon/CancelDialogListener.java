/*
 * Dialog button callback whose click does nothing; the constructor keeps none of its argument.
 */
package app.ribbon;

import android.content.DialogInterface;

public class CancelDialogListener implements DialogInterface.OnClickListener {

	public CancelDialogListener(RibbonAdapter ribbonAdapter)
	{

	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}

}
