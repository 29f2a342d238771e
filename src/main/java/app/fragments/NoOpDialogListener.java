package app.fragments;

import android.content.DialogInterface;

/**
 * A class that does nothing when the dialog button is clicked.
 */
public class NoOpDialogListener implements DialogInterface.OnClickListener {
    /**
     * Does nothing on click.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }

    /**
     * The constructor argument is not stored.
     */
    public NoOpDialogListener(DetailFragment detailFragment) {

    }
}
