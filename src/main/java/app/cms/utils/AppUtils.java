package app.cms.utils;

import android.content.Context;

import app.cms.data.CmsContract;

/**
 * Helpers the fitness screens call; both lean on CmsContract.
 */
public final class AppUtils {

    private AppUtils() {
    }

    /**
     * The screen label for a menu id (12 = "CFT Activity"), as CmsContract.getShareLabel gives it;
     * callers make this call after a change and discard the label, as they do with getShareLabel.
     */
    public static String notifyChange(int id) {
        return CmsContract.getShareLabel(id);
    }

    public static boolean isNetworkAvailable(Context context) {
        return CmsContract.isNetworkAvailable(context);
    }
}
