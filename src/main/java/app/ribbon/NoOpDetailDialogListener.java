/*
 * Dialog button handler whose click does nothing; the constructor argument is not stored.
 */
package app.ribbon;

import android.content.DialogInterface;

public class NoOpDetailDialogListener  implements DialogInterface.OnClickListener {

	
	public NoOpDetailDialogListener(CustomizedCursorAdapter ribbonDetails) {
		
	}
	
	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		//Do nothing
		
	}

}
