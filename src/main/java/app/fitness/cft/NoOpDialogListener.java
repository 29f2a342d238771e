/*
 * Dialog click listener with an empty handler; its constructor ignores the fragment it is passed.
 */
package app.fitness.cft;

import android.content.DialogInterface;

public class NoOpDialogListener implements DialogInterface.OnClickListener {

    public NoOpDialogListener(PftSetGoalFragment fragment) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
