/*
 * Dialog button handler that ignores its click; the constructor argument is not kept.
 */
package app.ribbon;

import android.content.DialogInterface;

public class NoOpRibbonDialogListener  implements DialogInterface.OnClickListener {
	
	public NoOpRibbonDialogListener(RibbonAdapter ribbonAdapter) {
	}
	
	@Override
	public void onClick(DialogInterface arg0, int arg1) {
	  // It's a noop
	}
}
