/*
 * Closes the dialog whose button was pressed; the fragment argument is accepted but not kept.
 */
package app.follow;

import android.content.DialogInterface;

public class DismissClickListener implements DialogInterface.OnClickListener {
    public DismissClickListener(ProfileFragment profileFragment) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
