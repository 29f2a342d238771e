/*
 * Empty button handler: the press changes nothing and the AlertDialog closes on its own.
 */
package app.follow;

import android.content.DialogInterface;

public class NoOpOkListener implements DialogInterface.OnClickListener {

    public NoOpOkListener(ProfileFragment profileFragment) {
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
