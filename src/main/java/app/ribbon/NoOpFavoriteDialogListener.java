/*
 * Dialog button handler whose click does nothing, and whose constructor argument is never stored.
 */
package app.ribbon;

import android.content.DialogInterface;

public class NoOpFavoriteDialogListener  implements DialogInterface.OnClickListener {
	
	
	
	public NoOpFavoriteDialogListener(CustomizedCursorAdapter editTagListener) {
		
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		//Do nothing
		
	}

}
