/*
 * Closes the delete dialog without deleting anything; the host fragment given to the constructor
 * is not kept.
 */
package app.fitness.cft;

import android.app.AlertDialog;
import android.view.View;

public class DismissDialogListenerTwo implements View.OnClickListener {

    public final AlertDialog dialog;

    public DismissDialogListenerTwo(PftHistoryPagerFragment host, AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
