package app.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A class to handle the setting of the permission request.
 */
public class PermissionRequestListener implements DialogInterface.OnClickListener {
    public final Context context;
    public final String permission;

    /**
     * The fragment argument is not stored; only the context and permission are kept.
     */
    public PermissionRequestListener(AdvSearchFragment advSearchFragment, Context context, String permission) {
        this.context = context;
        this.permission = permission;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // context must be an Activity, or this cast throws ClassCastException.
        androidx.core.app.ActivityCompat.requestPermissions((Activity) context, new String[]{permission}, 125);
    }
}
