/*
 * Removes an item from favorites when the dialog button is clicked. It sets showFavorite to "n" in
 * the item's provider row and swaps the icon. It then deletes the saved file in videosDir and the
 * favorite image, both named from the fragment's menuPosition and the item id, and shows a toast.
 */
package app.fragments;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.net.Uri;
import android.widget.ImageView;

import app.cms.data.CmsContract;
import app.messaging.util.AppUtils;
import c.f.a.app.CustomToast;

import com.renrania.mil.R;

import java.io.File;

/**
 * A class to handle the clicking on a button to remove this as a favorite.
 */
public class RemoveFavoriteListener implements DialogInterface.OnClickListener {
    public final DetailFragment fragment;
    public final ContentValues values;
    public final ImageView iv;
    public final Uri uri;
    public final int itemId;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The caller's ContentValues is changed here, so any entries it already holds are written
        // by the update too.
        values.put("showFavorite", "n");
        iv.setImageResource(R.drawable.ic_fav_plus);
        fragment.getActivity().getContentResolver().update(uri, values, "_id=?", new String[]{String.valueOf(itemId)});
        // The two file names differ only in the last buildFileName argument: 1 here and 0 for the
        // image below.
        File path2 = new File(CmsContract.videosDir, AppUtils.buildFileName(fragment.menuPosition, itemId, 1));

        if (path2.exists()) {
            path2.delete();
        }

        AppUtils.deleteFavoriteImage(AppUtils.buildFileName(fragment.menuPosition, itemId, 0), fragment.getActivity());
        new CustomToast(fragment.getActivity(), fragment.getActivity().getString(R.string.remove_from_favorite)).show();
    }

    public RemoveFavoriteListener(DetailFragment fragment, ContentValues most, ImageView iv, Uri uri, int itemId) {
        this.fragment = fragment;
        this.values = most;
        this.iv = iv;
        this.uri = uri;
        this.itemId = itemId;
    }
}
