/*
 * Handles the confirming button of a remove-favorite dialog. On click it writes showFavorite = n
 * for the row whose _id equals unitId, switches the favorite button back to the add icon, deletes
 * the downloaded files named by the cursor's link columns, and shows a toast. The file names are
 * read from the cursor's current position when the button is pressed, so the cursor must still
 * point at the removed row then.
 */
package app.ribbon;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;

import com.renrania.mil.R;

import java.io.File;

import c.f.a.app.CustomToast;
import app.cms.data.CmsContract;

public class RemoveFavoriteListener implements DialogInterface.OnClickListener {
    public final CustomizedCursorAdapter owner;
    public final ContentValues values;
    public final CustomizedCursorAdapter.ViewHolder holder;
    public final Uri uri;
    public final Integer unitId;
    public final Cursor cursor;

    public RemoveFavoriteListener(CustomizedCursorAdapter aThis, ContentValues contentValues, CustomizedCursorAdapter.ViewHolder vh, Uri uri, Integer unitId, Cursor cursor) {
        this.owner = aThis;
        this.values = contentValues;
        this.holder = vh;
        this.uri = uri;
        this.unitId = unitId;
        this.cursor = cursor;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String picLink;
        File file;
        this.values.put("showFavorite", "n");
        this.holder.favoriteButton.setImageResource(R.drawable.ic_fav_plus);
        this.owner.context.getContentResolver().update(this.uri, this.values, "_id=?", new String[]{String.valueOf(this.unitId)});

        // delete the downloaded files of every "linkN" column
        int fileCount = Integer.parseInt(this.cursor.getString(this.cursor.getColumnIndex("nameCount")));
        // nameCount is stored as text and parsed here, after the row has already been updated; a
        // non-numeric value throws before any file is deleted. With nameCount 2, columns link1 and
        // link2 are read.
        for (int pictureIndex = 0; pictureIndex < fileCount; pictureIndex++) {
            // Each character other than letters, digits, dot and hyphen becomes an underscore, so
            // a link a/b c.pdf maps to the file a_b_c.pdf under pdfDir.
            picLink = this.cursor.getString(this.cursor.getColumnIndex("link" + String.valueOf(pictureIndex + 1))).replaceAll("[^a-zA-Z0-9.-]", "_");
            file = new File(CmsContract.pdfDir + picLink);
            if (file.exists()) {
                file.delete();
            }
        }
        CustomToast customToast = new CustomToast(this.owner.context, this.owner.context.getString(R.string.remove_from_favorite));
        customToast.show();
    }
}
