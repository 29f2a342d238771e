package app.fragments;

import android.content.DialogInterface;

/**
 * A class to handle a cancelled dialog box.
 */
public class DialogCancelListener implements DialogInterface.OnClickListener {
    /**
     * The fragment argument is ignored.
     */
    public DialogCancelListener(DetailFragment detailFragment) {

    }

    /**
     * Any button cancels the dialog.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
