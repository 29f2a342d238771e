/*
 * Ignores every dialog button press; the constructor takes a fragment but keeps no reference to
 * it.
 */
package app.fitness.cft;

import android.content.DialogInterface;

public class EmptyDialogClickListener implements DialogInterface.OnClickListener {

    public EmptyDialogClickListener(PftFragment fragment) {
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) { }
}
