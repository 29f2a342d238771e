package app.fragments;

import android.content.Context;
import android.content.DialogInterface;

/**
 * A class to handle the setting of the permission request.
 */
public class PermissionRequestListener implements DialogInterface.OnClickListener {
    public final AdvSearchFragment fragment;
    public final Context context;
    public final String permission;

    /**
     * The permission is asked for through the fragment, so its onRequestPermissionsResult hears the
     * answer.
     */
    public PermissionRequestListener(AdvSearchFragment advSearchFragment, Context context, String permission) {
        this.fragment = advSearchFragment;
        this.context = context;
        this.permission = permission;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.requestPermissions(new String[]{permission}, 125);
    }
}
