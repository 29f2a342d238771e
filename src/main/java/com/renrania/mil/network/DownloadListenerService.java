/*
 * Runs a background service that, once created, listens for DownloadManager completion broadcasts
 * and settles the app's pending downloads. Pending downloads are kept as tags of the form
 * type_article_downloadId in a comma-separated list read through AppUtils. On each broadcast every
 * stored tag is checked against DownloadManager. Successful ones have their per-article counter
 * decremented in the "Download" preferences, a JPEG result is re-encoded as PNG into the private
 * FavoriteImages directory, and the tag is removed. Tags whose download has not yet succeeded stay
 * in the list and are checked again on the next broadcast.
 */
package com.renrania.mil.network;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.IBinder;

import app.messaging.util.AppUtils;
import app.cms.data.CmsContract;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;

public class DownloadListenerService extends Service {

    public BroadcastReceiver downloadCompleteReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            try {
                if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {

                    // The download id carried by the intent is not read, so a single broadcast can
                    // settle several tags at once. A null list means nothing is pending.
                    String allTags = AppUtils.getCurrentDownloads(getApplicationContext());
                    if (allTags != null) {
                        String[] tagsArray;
                        // For example, "3_12_456,8_7_457" becomes two tags, and a list with no
                        // comma becomes a one-element array.
                        if (allTags.contains(",")) {
                            tagsArray = allTags.split(",");
                        } else {
                            tagsArray = new String[]{allTags};
                        }

                        for (String tags : tagsArray) {
                            // ids holds the type, article and download id in that order, so
                            // "3_12_456" gives typeId 3, articleId 12 and DownloadManager id 456.
                            String[] ids = tags.split("_");
                            handleDownloadComplete(ids);
                        }
                    }

                }
            } catch (Exception e) {
                // A malformed tag throws a parse or index exception that lands here, which also
                // stops the loop, so tags after it are not handled on this broadcast.
                e.printStackTrace();
            }
        }

        public final void handleDownloadComplete(String[] ids) {
            int typeId = Integer.parseInt(ids[0]);
            int articleId = Integer.parseInt(ids[1]);
            long id = Long.parseLong(ids[2]);
            // check if it was our download.
            DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
            DownloadManager.Query query = new DownloadManager.Query();
            CmsContract.getEndpointUri(typeId);
            query.setFilterById(id);
            Cursor c = dm.query(query);
            // If DownloadManager has no row for the id, or the status is anything but successful,
            // the tag is left in place.
            if (c.moveToFirst()) {
                int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    // content types that keep a per-article count of pending downloads
                    if (typeId == 8 || typeId == 3 || typeId == 58) {
                        // A missing key reads as 0, so it is stored as -1 and never reaches the
                        // removal below. A stored 2 becomes 1, and a stored 1 becomes 0.
                        int currentItems = getSharedPreferences("Download", MODE_PRIVATE).getInt(articleId + "currentDownloads", 0) - 1;

                        getSharedPreferences("Download", MODE_PRIVATE).edit().putInt(articleId + "currentDownloads", currentItems).commit();
                        // At zero the key is deleted rather than kept, so a later read for this
                        // article falls back to the default of 0.
                        if (currentItems == 0) {
                            getSharedPreferences("Download", MODE_PRIVATE).edit().remove(articleId + "currentDownloads").commit();
                        }

                    }
                    String uriString = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                    // The check is case-insensitive, so "IMG.JPG" counts as an image. A null local
                    // URI means the download has no file and is treated as not an image.
                    boolean isImage = (null == uriString) ? false :
                            uriString.toLowerCase(Locale.ENGLISH).contains(".jpg");
                    if (isImage) {
                        String fileName = AppUtils.buildFileName(typeId, articleId, 0);
                        File favoriteDir = getApplicationContext().getDir("FavoriteImages", 0);
                        File destination = new File(favoriteDir, fileName);
                        // The bitmap is read from CmsContract.imagesDir under the built file name,
                        // not from the downloaded URI, so the two must name the same file for the
                        // copy to happen.
                        File original = new File(CmsContract.imagesDir, fileName);
                        Bitmap bm = BitmapFactory.decodeFile(original.getAbsolutePath());
                        // When decodeFile cannot read the file it returns null, and both the copy
                        // and the delete are skipped.
                        if (bm != null) {
                            try {
                                FileOutputStream out = new FileOutputStream(destination);
                                bm.compress(Bitmap.CompressFormat.PNG, 100, out);
                                out.close();
                                // The original is deleted only after the PNG is written and the
                                // stream closed. A write failure jumps to the catch and leaves the
                                // original on disk.
                                original.delete();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }

                    // The tag is rebuilt from the parsed numbers in the same type_article_id form,
                    // so it is removed only once its download has succeeded.
                    AppUtils.removeCurrentDownload(getApplicationContext(), typeId + "_" + articleId + "_" + id);
                }
            }
            c.close();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {

        // Binding is not offered. Returning null means the service runs only when it is started.
        return null;
    }

    @Override
    public void onCreate() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);

        // The receiver is registered on the service's own context, so completion broadcasts are
        // handled only while this service is alive.
        registerReceiver(downloadCompleteReceiver, intentFilter);
        super.onCreate();
    }

}
