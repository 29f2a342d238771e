package app.fitness.cft;

import android.content.DialogInterface;

/**
 * Dialog button listener whose click does nothing; the constructor does not keep the fragment it
 * is given.
 */
public class DismissDialogListener implements DialogInterface.OnClickListener {

    public DismissDialogListener(PftSetGoalFragment fragment) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
