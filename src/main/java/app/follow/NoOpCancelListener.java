/*
 * Ignores the press; the AlertDialog still closes itself, and the fragment argument is not stored.
 */
package app.follow;

import android.content.DialogInterface;

public class NoOpCancelListener implements DialogInterface.OnClickListener {

    public NoOpCancelListener(ProfileFragment profileFragment) {
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        //nothing to do
    }
}
