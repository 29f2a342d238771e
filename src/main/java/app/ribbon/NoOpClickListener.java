/*
 * Dialog click listener that does nothing on any button; its constructor ignores the adapter
 * passed in.
 */
package app.ribbon;

import android.content.DialogInterface;

public class NoOpClickListener implements DialogInterface.OnClickListener {

    public NoOpClickListener(CustomizedCursorAdapter aThis) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
