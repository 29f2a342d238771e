/*
 * Dialog button handler that does nothing when clicked; its constructor keeps no state.
 */
package app.ribbon;

import android.content.DialogInterface;

public class NoOpDialogListener  implements DialogInterface.OnClickListener {

	
	public NoOpDialogListener(RibbonAdapter ribbonAdapter) {
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		//It's a noop
	}

}
