/*
 * Binds rows of several content feeds from a Cursor into list or grid item views. One integer
 * viewType, fixed at construction, chooses the layout, the columns read, the image request and the
 * content-provider endpoint. newView inflates the layout and caches its children in a ViewHolder
 * tag. bindView passes that holder to bindItem, which fills it and attaches click listeners that
 * call back into the favorite, download, share and ribbon methods here. Downloads are tracked as
 * comma-separated keys in the "Download" shared preferences, which updateDownloadState reads. Most
 * constructors register downloadReceiver, which rebinds rows when a download completes, so the
 * owner must call unregisterDownloadReceiver.
 */
package app.ribbon;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.cursoradapter.widget.CursorAdapter;

import c.f.a.app.CustomToast;
import app.cms.data.CmsContract;
import app.fragments.FeedQueries;
import app.messaging.util.AppUtils;

import com.renrania.mil.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.renrania.mil.interfaces.IVideoPlay;
import com.renrania.mil.network.DownloadListenerService;
import com.renrania.mil.provider.CmsProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class CustomizedCursorAdapter extends CursorAdapter {

    /**
     * Chosen by the caller and never changed here. newView, loadImage, bindItem, shareItem and the
     * download and favorite methods all branch on it, and CmsContract.getEndpointUri(viewType)
     * picks the provider table. The values handled are 1, 2, 3, 4, 5, 8, 50, 51, 58, 59, 60, 61,
     * 62 and 73, and the stored download keys are matched against it.
     */
    public int viewType;
    /**
     * Stored only by the longest constructor; with the other constructors both values stay empty
     * strings.
     */
    public String filterName = "";
    public String filterValue = "";
    public LayoutInflater inflater;
    /**
     * Set by every constructor except the first; loadImage reads it only in its default branch.
     */
    public Boolean showImages = false;
    /**
     * When true, type 8 rows show their status badge; otherwise bindItem hides the badge.
     */
    public Boolean showStatus = false;
    /**
     * No constructor sets it. When true, bindItem shows the per-row selection checkbox, whose
     * checked image depends on whether FeedQueries.selectedPositions holds the row's cursor
     * position.
     */
    public boolean selectable;
    /**
     * Stored only by the longest constructor; the other constructors leave both false.
     */
    public Boolean flagOne = false;
    public Boolean flagTwo = false;
    /** The keys of an advanced search's hits, whose rows its detail pages show (SearchResultsActivity). */
    public String[] hitKeys;
    /**
     * Callback that toggleRibbonSelection calls with the ribbon name and 62. The first two
     * constructors leave it null, and that call sits in a try that prints the failure.
     */
    public IVideoPlay videoPlayer;

    public String extraText;
    /**
     * shareItem overwrites both for type 1 rows with the story excerpt and article URL it shares.
     */
    public String shareText, articleUrl;
    public String logTag = CustomizedCursorAdapter.class.getSimpleName();
    /**
     * bindItem writes these for each type 59/60 row it binds, so they hold the values of the most
     * recently bound row rather than of any particular one. formattedBeginTime is empty when the
     * begin value cannot be converted.
     */
    public String beginTime, endTime, formattedBeginTime;
    public String label;
    public Context context;

    {
        new Bundle();
    }

    /**
     * Shared pattern for server timestamps without a zone. bindItem's type 60 branch declares a
     * local of the same name, so it reaches this one through this.dateFormat.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);

    /**
     * Passes flags 0 to CursorAdapter, so no content observer or auto-requery is set up. It
     * registers no download receiver, and showImages stays false and videoPlayer null.
     */
    public CustomizedCursorAdapter(Context context, Cursor cursor, int viewType) {
        super(context, cursor, 0);

        this.viewType = viewType;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
    }

    /**
     * Like the first constructor, but keeps showImages and registers downloadReceiver for the list
     * types that show download or favorite state, so those rows refresh when the system reports a
     * finished download.
     */
    public CustomizedCursorAdapter(Context context, Cursor cursor, int viewType, Boolean showImages) {
        super(context, cursor, viewType);

        this.viewType = viewType;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.showImages = showImages;

        // Only these types register; unregisterDownloadReceiver tolerates the other types, which
        // never did.
        if (viewType == 3
                || viewType == 58
                || viewType == 8
                || viewType == 2
                || viewType == 59
                || viewType == 60) {

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            this.context.registerReceiver(downloadReceiver, intentFilter);
        }
        Log.i(logTag, "position " + viewType + " Entered in CustomizedCursorAdapter");
    }

    /**
     * Same as the previous constructor plus the videoPlayer callback, with the same set of
     * registering types, 60 included.
     */
    public CustomizedCursorAdapter(Context context, Cursor cursor, int viewType, Boolean showImages, IVideoPlay videoPlayer) {
        super(context, cursor, viewType);

        this.viewType = viewType;
        this.videoPlayer = videoPlayer;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.showImages = showImages;

        if (viewType == 3
                || viewType == 58
                || viewType == 8
                || viewType == 2
                || viewType == 59
                || viewType == 60) {

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            this.context.registerReceiver(downloadReceiver, intentFilter);
        }
        Log.i(logTag, "position " + viewType + " Entered in CustomizedCursorAdapter");
    }


    /**
     * Also keeps showStatus; unlike the two constructors above, its registration list leaves out
     * type 60.
     */
    public CustomizedCursorAdapter(Context context, Cursor cursor, int viewType, Boolean showImages, Boolean showStatus, IVideoPlay videoPlayer) {
        super(context, cursor, viewType);

        this.viewType = viewType;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.showImages = showImages;
        this.showStatus = showStatus;
        this.videoPlayer = videoPlayer;


        if (viewType == 3
                || viewType == 58
                || viewType == 8
                || viewType == 2
                || viewType == 59) {

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            this.context.registerReceiver(downloadReceiver, intentFilter);
        }
        Log.i(logTag, "position " + viewType + " Entered in CustomizedCursorAdapter");
    }

    /**
     * Keeps every option, including the filter name and value and the two flags. Its registration
     * list also leaves out 60, and a failure to register is printed rather than thrown, so the
     * adapter is still built.
     */
    public CustomizedCursorAdapter(Context context, Cursor cursor, int viewType, Boolean showImages, Boolean showStatus,
                          String filterName, boolean flagOne, boolean flagTwo,String filterValue, IVideoPlay videoPlayer) {
        super(context, cursor, viewType);
        this.viewType = viewType;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.showImages = showImages;
        this.flagOne = flagOne;
        this.flagTwo = flagTwo;
        this.showStatus = showStatus;
        this.filterName = filterName;
        this.filterValue = filterValue;
        this.videoPlayer = videoPlayer;

        if (viewType == 3
                || viewType == 58
                || viewType == 8
                || viewType == 2
                || viewType == 59) {
            try {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
                this.context.registerReceiver(downloadReceiver, intentFilter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Log.i(logTag, "position " + viewType + " Entered in CustomizedCursorAdapter");
    }

    /**
     * Inflates the layout for viewType and caches its children in a fresh ViewHolder set as the
     * view's tag, which bindView reads back. For each type, only the holder fields that the
     * matching bindItem branch uses are looked up, and every other field stays null. A viewType
     * outside the listed cases leaves the layout id at 0, which the inflater cannot resolve, so
     * callers must use one of the listed types.
     */
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        ViewHolder viewHolder = new ViewHolder();
        int layout = 0;
        switch (viewType) {
            case 1:
                layout = R.layout.news_list_item;
                break;
            case 2:
                layout = R.layout.photos_grid_item;
                break;
            case 3:
            case 58:
            case 59:
            case 60:
                layout = R.layout.video_list_item;
                break;
            case 8:
                layout = R.layout.orders_list_items;
                break;
            case 4:
                layout = R.layout.social_pulse_item;
                break;
            case 5:
                layout = R.layout.press_list_items;
                break;
            case 61:
                layout = R.layout.notification_history;
                break;
            case 50:
            case 51:
                layout = R.layout.message_list_item;
                break;
            case 62:
                layout = R.layout.ribbon_rack_item;
                break;
            case 73:
                layout = R.layout.photos_grid_item;
                break;
        }

        // Inflated without a parent; the list view attaches the returned view itself.
        View view = inflater.inflate(layout, null);

        switch (viewType) {
            // Types 73 and 2 share the photo grid layout and need only the image and the checkbox.
            case 73:
            case 2: {
                viewHolder.photoImage = view.findViewById(R.id.ivPhotos);
                viewHolder.customCheckbox = view.findViewById(R.id.cbCustomized);
            }
            break;

            case 1: {

                viewHolder.dateDay = view.findViewById(R.id.tv_date);
                viewHolder.dateSecondary = view.findViewById(R.id.tv_date1);
                viewHolder.yearMonth = view.findViewById(R.id.tv_date_ym);
                viewHolder.yearMonthSecondary = view.findViewById(R.id.tv_date_ym1);
                viewHolder.newsTitle = view.findViewById(R.id.tvNewsTitle);
                viewHolder.socialButton = view.findViewById(R.id.ivVideoSocial);
                viewHolder.shareView = view.findViewById(R.id.tv_share);
                viewHolder.favView = view.findViewById(R.id.tv_fav);
                viewHolder.favoriteButton = view.findViewById(R.id.ivFavorite);
                viewHolder.newsDescription = view.findViewById(R.id.tvNewsDescription);
                viewHolder.newsImage = view.findViewById(R.id.ivNewsImage);
                viewHolder.newsImageContainer = view.findViewById(R.id.ll_NewsImg);
                viewHolder.dateNoImageContainer = view.findViewById(R.id.ll_DateNoImg);
                viewHolder.customCheckbox = view.findViewById(R.id.cbCustomized);
                viewHolder.tagContainer = view.findViewById(R.id.ll_tag);
                LinearLayout llNewsList = view.findViewById(R.id.ll_newsList);
            }
            break;

            // Live and recorded stream rows share the video layout with type 3. The same children
            // are looked up again for 58 below, so a change to these ids must be made in both
            // cases.
            case 3:
            case 59:
            case 60: {

                viewHolder.videoTitle = view.findViewById(R.id.tvVideoTitle);
                viewHolder.videoImage = view.findViewById(R.id.ivVideoImage);
                viewHolder.loopIcon = view.findViewById(R.id.iv_loop);
                viewHolder.videoDescription = view.findViewById(R.id.tvVideoDescription);
                viewHolder.videoDateTime = view.findViewById(R.id.tvVideoDateTime);
                viewHolder.unitName = view.findViewById(R.id.tvUnitName);
                viewHolder.moreText = view.findViewById(R.id.tv_more);
                viewHolder.tagContainer = view.findViewById(R.id.ll_tag);

                viewHolder.videoLoopTime = view.findViewById(R.id.tvVideoLoopTime);
                viewHolder.liveTime = view.findViewById(R.id.tvLiveTime);

                viewHolder.socialButton = view.findViewById(R.id.ivVideoSocial);
                viewHolder.favoriteButton = view.findViewById(R.id.ivFavorite);
                viewHolder.playButton = view.findViewById(R.id.ivVideoPlay);
                viewHolder.cancelButton = view.findViewById(R.id.ivCancelDownload);
                viewHolder.progressBar = view.findViewById(R.id.pDownloading);
                viewHolder.customCheckbox = view.findViewById(R.id.cbCustomized);
            }
            break;

            case 58: {

                viewHolder.videoTitle = view.findViewById(R.id.tvVideoTitle);
                viewHolder.videoImage = view.findViewById(R.id.ivVideoImage);
                viewHolder.loopIcon = view.findViewById(R.id.iv_loop);
                viewHolder.videoDescription = view.findViewById(R.id.tvVideoDescription);
                viewHolder.videoDateTime = view.findViewById(R.id.tvVideoDateTime);
                viewHolder.unitName = view.findViewById(R.id.tvUnitName);
                viewHolder.moreText = view.findViewById(R.id.tv_more);
                viewHolder.tagContainer = view.findViewById(R.id.ll_tag);

                viewHolder.videoLoopTime = view.findViewById(R.id.tvVideoLoopTime);
                viewHolder.liveTime = view.findViewById(R.id.tvLiveTime);

                viewHolder.socialButton = view.findViewById(R.id.ivVideoSocial);
                viewHolder.favoriteButton = view.findViewById(R.id.ivFavorite);
                viewHolder.playButton = view.findViewById(R.id.ivVideoPlay);
                viewHolder.cancelButton = view.findViewById(R.id.ivCancelDownload);
                viewHolder.progressBar = view.findViewById(R.id.pDownloading);
                viewHolder.customCheckbox = view.findViewById(R.id.cbCustomized);
            }
            break;

            // orderFileContainer receives one inflated child per attached file at bind time.
            // cancelButton and progressBar are the download controls that updateDownloadState
            // toggles.
            case 8: {

                viewHolder.orderTitle = view.findViewById(R.id.tvOrderTitle);
                viewHolder.publicationCategory = view.findViewById(R.id.tv_ODPubCategory);
                viewHolder.orderTitleSecondary = view.findViewById(R.id.tvOrderTitle_sec);
                viewHolder.orderStatus = view.findViewById(R.id.tvOrderStatus);
                viewHolder.fullText = view.findViewById(R.id.tv_ODFullText);
                viewHolder.tagContainer = view.findViewById(R.id.ll_tag);
                viewHolder.orderFileContainer = view.findViewById(R.id.llOrderFile);
                viewHolder.orderDescription = view.findViewById(R.id.tvOrderDescription);
                viewHolder.favoriteButton = view.findViewById(R.id.ivFavorite);
                viewHolder.shareButton = view.findViewById(R.id.ivShare);
                viewHolder.cancelButton = view.findViewById(R.id.ivCancelDownload);
                viewHolder.progressBar = view.findViewById(R.id.pDownloading);
                viewHolder.customCheckbox = view.findViewById(R.id.cbCustomized);
            }
            break;

            case 4: {
                viewHolder.spLogo = view.findViewById(R.id.ivSPLogo);
                viewHolder.spContainer = view.findViewById(R.id.llSP);
                viewHolder.spAge = view.findViewById(R.id.tvSPAge);
                viewHolder.spTitle = view.findViewById(R.id.tvSPTitle);
                viewHolder.spImage = view.findViewById(R.id.ivSPImage);
            }
            break;

            case 5: {
                viewHolder.dateDay = view.findViewById(R.id.tv_date);
                viewHolder.yearMonth = view.findViewById(R.id.tv_date_ym);
                viewHolder.pressTitle = view.findViewById(R.id.tvPressTitle);
                viewHolder.pressDescription = view.findViewById(R.id.tvPressDescription);
                viewHolder.customCheckbox = view.findViewById(R.id.cbCustomized);
            }
            break;

            case 50:
            case 51: {
                viewHolder.messageNumber = view.findViewById(R.id.tvMsgNumber);
                viewHolder.messageDate = view.findViewById(R.id.tvMsgDate);
                viewHolder.messageTitle = view.findViewById(R.id.tvMsgTitle);
                viewHolder.customCheckbox = view.findViewById(R.id.cbCustomized);
            }
            break;

            // Ribbon rows reuse the notification date view for the ribbon name and the check icon
            // for the add or remove toggle.
            case 62: {
                viewHolder.ribbonDescription = view.findViewById(R.id.tv_ribbonDescr);
                viewHolder.notificationDate = view.findViewById(R.id.tv_notification_date);
                viewHolder.notificationImage = view.findViewById(R.id.ivNFimage);
                viewHolder.checkIcon = view.findViewById(R.id.ivCheck);
                viewHolder.spContainer = view.findViewById(R.id.llSP);
                viewHolder.titleLayout = view.findViewById(R.id.rl_title);
            }
            break;

            case 61: {
                viewHolder.notificationTitle = view.findViewById(R.id.tvNFTitle);
                viewHolder.notificationDate = view.findViewById(R.id.tv_notification_date);
                viewHolder.notificationImage = view.findViewById(R.id.ivNFimage);
                viewHolder.checkIcon = view.findViewById(R.id.ivCheck);
                viewHolder.spContainer = view.findViewById(R.id.llSP);
            }
            break;
        }
        // bindView casts this tag back to ViewHolder, so every row view must come from here.
        view.setTag(viewHolder);
        return view;
    }

    /**
     * Starts an asynchronous Picasso load of url into imageView, showing the default image until
     * it arrives. fit() sizes the request to the view's measured bounds. Type 3 and the default
     * branch also centerCrop, filling the view and cutting off overflow, while 58 and 62 only fit.
     * The request is issued with a null callback, so load failures are not reported here.
     */
    public final void loadImage(ImageView imageView, String url) {
        RequestCreator imageRequest;

        switch (viewType) {
            case 3: {
                imageRequest = Picasso.get().load(url);
                imageRequest.fit();

                imageRequest.centerCrop();
            }
            break;

            case 58: {

                imageRequest = Picasso.get().load(url);
                imageRequest.fit();
                imageRequest.fit();
            }
            break;

            case 62: {
                imageRequest = Picasso.get().load(url);
                imageRequest.fit();
            }
            break;

            default: {
                if (showImages) {
                    imageRequest = Picasso.get().load(url);
                    imageRequest.fit();
                } else {
                    imageRequest = Picasso.get().load(url);
                    imageRequest.fit();
                }
                imageRequest.centerCrop();
            }
        }

        imageRequest.placeholder(R.drawable.default_image);
        imageRequest.into(imageView, null);
    }

    /**
     * Maps a row's download, if any, onto its favorite, progress and cancel views. The download id
     * comes from the comma-separated currentDownloads preference, read through
     * AppUtils.getCurrentDownloads. DownloadManager's status for that id becomes a local state: 0
     * for none or paused, 1 for pending or running, 2 for successful and 4 for failed. The holder
     * must have all three download views, as type 3, 58 and 8 holders do.
     */
    public void updateDownloadState(int id, ViewHolder viewHolder) {
        int downloadState = 0;

        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Query query = new DownloadManager.Query();

        String currentDownloads = AppUtils.getCurrentDownloads(context);
        //This block check if any download is underway
        if (currentDownloads != null && currentDownloads.contains(viewType + "_" + String.valueOf(id) + "_")) {
            // The entry containing viewType_id_ is split on underscores, and its third field is
            // the download id. With currentDownloads "3_12_77,3_5_80", viewType 3 and id 5, only
            // the second entry matches, giving download id 80. The trailing underscore keeps id 1
            // from matching the id 12 entry, and a single entry with no comma is split directly.
            long downloadId = -1L;
            //Several downloads are stored comma separated
            if (currentDownloads.contains(",")) {
                String[] downloadIds = currentDownloads.split(",");

                for (String entry : downloadIds) {
                    if (entry.contains(viewType + "_" + String.valueOf(id) + "_"))
                        downloadId = Long.valueOf(entry.split("_")[2]);
                }
            } else {
                downloadId = Long.valueOf(currentDownloads.split("_")[2]);
            }

            query.setFilterById(downloadId);
            // If DownloadManager no longer knows the id, moveToFirst fails and the state stays 0.
            Cursor c = downloadManager.query(query);
            if (c.moveToFirst()) {
                int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));

                Log.i("checkDownloadStatus", "Download Satus Code:" + status);

                // Any status outside these five keeps state 0.
                switch (status) {
                    case DownloadManager.STATUS_PENDING:
                    case DownloadManager.STATUS_RUNNING:
                        downloadState = 1;
                        break;
                    case DownloadManager.STATUS_PAUSED:
                        downloadState = 0;
                        break;
                    case DownloadManager.STATUS_SUCCESSFUL:
                        downloadState = 2;
                        break;
                    case DownloadManager.STATUS_FAILED:
                        downloadState = 4;
                        break;
                }
            }
            c.close();
        } else {
            //If no download underway
            downloadState = 0;
        }

        // State 0 restores the favorite button, with its icon read from the provider. States 2 and
        // 4 always show the remove-favorite icon without querying the provider. State 4 also shows
        // a network-failure toast each time the row is bound.
        switch (downloadState) {
            case 0: {
                viewHolder.cancelButton.setVisibility(View.INVISIBLE);
                viewHolder.progressBar.setVisibility(View.INVISIBLE);
                viewHolder.favoriteButton.setVisibility(View.VISIBLE);

                Boolean downloaded = CmsProvider.isFavorite(CmsContract.getEndpointUri(viewType), id);
                viewHolder.favoriteButton.setImageResource(downloaded ? R.drawable.ic_fav_minus : R.drawable.ic_fav_plus);
            }
            break;
            case 1: {
                viewHolder.favoriteButton.setVisibility(View.INVISIBLE);
                viewHolder.progressBar.setVisibility(View.VISIBLE);
                viewHolder.cancelButton.setVisibility(View.VISIBLE);
            }
            break;
            case 2:
            case 4: {
                viewHolder.favoriteButton.setVisibility(View.VISIBLE);
                viewHolder.progressBar.setVisibility(View.INVISIBLE);
                viewHolder.cancelButton.setVisibility(View.INVISIBLE);
                viewHolder.favoriteButton.setImageResource(R.drawable.ic_fav_minus);
                if (downloadState == 4)
                    new CustomToast(context, "Network fail!").show();
            }
            break;
        }
    }

    /**
     * Toggles the row's showFavorite flag in the viewType's provider table. An item already marked
     * asks for confirmation and leaves the removal to RemoveFavoriteFileDialogListener, which gets
     * the still-empty values, the holder, uri and id. An unmarked item is marked at once with "y"
     * on the row whose _id equals id, followed by a toast and the remove icon.
     */
    public void setFavorite(Cursor cursor, final int id, final ViewHolder viewHolder) {
        ContentValues values = new ContentValues();
        Uri uri = CmsContract.getEndpointUri(viewType);
        if (CmsProvider.isFavorite(uri, id)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage("Are you sure to remove this item from your Favorites list?").setTitle("Alert")
                    .setNegativeButton("Cancel", new NoOpFavoriteDialogListener(this))
                    .setPositiveButton("Ok", new RemoveFavoriteFileDialogListener(this, values, viewHolder, uri, id));
            builder.create();
            builder.show();
        } else {
            values.put("showFavorite", "y");
            context.getContentResolver().update(uri, values, "_id=?", new String[]{String.valueOf(id)});
            new CustomToast(context, context.getString(R.string.add_to_favorite)).show();
            viewHolder.favoriteButton.setImageResource(R.drawable.ic_fav_minus);
        }
    }

    /**
     * Flips the ribbon_visible column between "Y" and "N" for ribbon row id in the type 62 table,
     * whatever this adapter's viewType. It then shows or hides the description to match, and the
     * next bindItem reads the same state back. Any failure, such as a holder without
     * ribbonDescription, is printed and the remaining steps are skipped.
     */
    public void toggleRibbonDescription(Cursor cursor, int id, ViewHolder viewHolder, String name) {
        try {
            ContentValues values = new ContentValues();
            Uri uri = CmsContract.getEndpointUri(62);
            if (CmsProvider.isRibbonVisible(uri, id)) {
                values.put("ribbon_visible", "N");
                context.getContentResolver().update(uri, values, "_id=?", new String[]{String.valueOf(id)});
                values.put("ribbon_visible", "N");
                viewHolder.ribbonDescription.setVisibility(View.GONE);
            } else {
                values.put("ribbon_visible", "Y");
                context.getContentResolver().update(uri, values, "_id=?", new String[]{String.valueOf(id)});
                values.put("ribbon_visible", "Y");
                viewHolder.ribbonDescription.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds or removes a ribbon from the rack through the ribbon_selected column of the type 62
     * table. A selected ribbon brings up a Yes/No confirmation quoting its name, and
     * RibbonDeselectDialogListener handles the answer. An unselected one is set to "Y" at once,
     * reported to videoPlayer with ribbon_name and 62, and its icon switches to delete. The cursor
     * must be on this ribbon's row, since ribbon_name is read at its current position.
     */
    public void toggleRibbonSelection(Cursor cursor, int id, ViewHolder viewHolder, String name) {
        ContentValues values = new ContentValues();
        values.put("ribbon_selected", "Y");
        Uri uri = CmsContract.getEndpointUri(62);
        if (CmsProvider.isRibbonSelected(uri, id)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage("Are you sure to remove \"" + name + "\" from your Ribbon Rack?").setTitle("Alert")
                    .setNegativeButton("No", new NoOpSearchDialogListener(this))
                    .setPositiveButton("Yes", new RibbonDeselectDialogListener(this, values, uri, id, viewHolder, cursor));
            builder.create();
            builder.show();
        } else {
            context.getContentResolver().update(uri, values, "_id=?", new String[]{String.valueOf(id)});
            try {
                videoPlayer.playVideo(cursor.getString(cursor.getColumnIndex("ribbon_name")), 62);
            } catch (Exception e) {
                e.printStackTrace();
            }
            viewHolder.checkIcon.setImageResource(R.drawable.ic_ribbon_delete);
        }
    }

    /**
     * Fills a holder from the cursor's current row according to viewType and attaches listeners
     * that call back into this adapter. Most branches run inside try blocks that print and swallow
     * failures, such as a missing column or an unparsable date. A failure leaves the rest of the
     * row unbound, and because CursorAdapter recycles row views, those views can still show an
     * earlier row's content. Clickable views are tagged with the cursor position, and several
     * listeners receive the shared cursor itself.
     */
    public final void bindItem(final ViewHolder viewHolder, final Cursor mCursor) {
        String url;

        switch (viewType) {

            case 59:
            case 60: {
                try {

                    // A timer started for an earlier row on this recycled holder is cancelled
                    // first, so it stops before this row is bound.
                    if (viewHolder.countdownTimer != null) {
                        viewHolder.countdownTimer.cancel();
                        viewHolder.countdownTimer = null;
                    }
                    viewHolder.videoTitle.setText(mCursor.getString(mCursor.getColumnIndex("title")));
                    viewHolder.videoLoopTime.setText("Test..");

                    viewHolder.socialButton.setTag(mCursor.getPosition());
                    viewHolder.socialButton.setOnClickListener(new FilterSelectClickListener(this, mCursor, viewHolder));

                    // The begin value is shown through formatTime, then re-read into the shared
                    // beginTime and endTime fields.
                    viewHolder.videoDateTime.setText(formatTime(mCursor.getString(mCursor.getColumnIndex("begin"))));

                    beginTime = mCursor.getString(mCursor.getColumnIndex("begin"));
                    endTime = mCursor.getString(mCursor.getColumnIndex("end"));

                    Date dataOne = null;
                    Date dataTwo = null;
                    // If either value fails to parse, its Date stays null and the subtraction
                    // below throws. The outer catch prints that and leaves the rest of this row
                    // unbound.
                    try {

                        dataOne = dateFormat.parse(beginTime);
                        dataTwo = dateFormat.parse(endTime);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // The span runs from begin to end in milliseconds. Minutes are the remainder
                    // after whole hours, and hours are not capped. For begin 10:00:00 and end
                    // 10:45:00 the difference is 2,700,000 ms, giving 0 hours and 45 minutes, so
                    // the label reads "45 min".
                    long difference = dataTwo.getTime() - dataOne.getTime();
                    long minutes = (difference / (1000 * 60)) % 60;
                    long hours = (difference / (1000 * 60 * 60));

                    String label;
                    if (hours > 0) {
                        label = String.valueOf(hours) + "" + String.valueOf(minutes) + " min";
                    } else {
                        label = String.valueOf(minutes) + " min";
                    }
                    viewHolder.videoLoopTime.setText(label);

                    // Type 59 shows the play button and hides the unit name and live time. Type 60
                    // swaps the play button for the start time and may run a countdown.
                    if (viewType == 59) {
                        viewHolder.unitName.setVisibility(View.GONE);
                        viewHolder.liveTime.setVisibility(View.GONE);
                        viewHolder.playButton.setVisibility(View.VISIBLE);

                    } else {
                        viewHolder.liveTime.setVisibility(View.VISIBLE);
                        viewHolder.playButton.setVisibility(View.GONE);

                        viewHolder.liveTime.setText(formatTime(mCursor.getString(mCursor.getColumnIndex("begin"))));
                        SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd-yyyy HH:mm", Locale.US);
                        SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);

                        // formatLocalDate reads the zoned begin value into device-local
                        // "MM-dd-yyyy HH:mm". That string is parsed and rewritten in the zone-free
                        // ISO pattern, so its seconds become 00. An unreadable begin makes
                        // formatLocalDate return an empty string, which fails to parse and leaves
                        // formattedBeginTime empty.
                        try {
                            String date = formatLocalDate(mCursor.getString(mCursor.getColumnIndex("begin")));
                            Date date1 = dateFormat.parse(date);
                            formattedBeginTime = dateFormat2.format(date1);
                        } catch (ParseException e) {
                            formattedBeginTime = "";
                            e.printStackTrace();
                        }

                        // The current time goes through the same pattern, so both sides are
                        // compared without milliseconds in the device zone. An empty
                        // formattedBeginTime fails to parse here and no timer starts. For a start
                        // 2 minutes ahead, total is 120,000 ms and the timer ticks every 1,000 ms.
                        Calendar calendar = Calendar.getInstance();
                        String currentDate1 = this.dateFormat.format(calendar.getTime());
                        Date date1 = new Date();
                        Date date2 = new Date();
                        try {
                            date1 = this.dateFormat.parse(formattedBeginTime);
                            date2 = this.dateFormat.parse(currentDate1);
                            if (date1.after(date2)) {
                                long total = date1.getTime() - date2.getTime();
                                viewHolder.countdownTimer = new LiveCountdownTimer(this, total, 1000L, viewHolder);
                                viewHolder.countdownTimer.start();
                            } else {
                                // A start already at or before now hides the unit name instead of
                                // counting down.
                                viewHolder.unitName.setVisibility(View.GONE);
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                    // Stream rows never show the favorite button.
                    viewHolder.favoriteButton.setVisibility(View.GONE);

                    viewHolder.playButton.setTag(mCursor.getPosition());
                    viewHolder.playButton.setOnClickListener(new LiveVideoClickListener(this, mCursor));

                    url = getThumbnailUrl(mCursor);
                    loadImage(viewHolder.videoImage, url);

                    viewHolder.videoDescription.setText(mCursor.getString(mCursor.getColumnIndex("description")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;

            case 73:
            case 2: {
                try {
                    // Type 73 takes its image from the thumbnail column and type 2 from
                    // Medium800URL.
                    url = mCursor.getString(mCursor.getColumnIndex(viewType == 73 ? "thumbnail" : "Medium800URL"));
                    loadImage(viewHolder.photoImage, url);

                    if (FeedQueries.selectedPositions.contains(mCursor.getPosition())) {
                        viewHolder.customCheckbox.setImageResource(R.drawable.chk_photos_new);
                    } else {
                        viewHolder.customCheckbox.setImageResource(R.drawable.unchk_photo_new);
                    }

                    // An unselectable grid hides the checkbox as INVISIBLE, keeping its space, as
                    // types 5, 50 and 51 also do; types 1, 3, 58 and 8 use GONE.
                    if (selectable)
                        viewHolder.customCheckbox.setVisibility(View.VISIBLE);
                    else
                        viewHolder.customCheckbox.setVisibility(View.INVISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;

            case 58:
            case 3: {
                try {
                    // duration is read as seconds in text form. Whole minutes come from an integer
                    // parse and seconds from the float remainder, each padded to two digits. For
                    // "125" that gives minute 2 and second 5, shown as "02:05"; only type 3
                    // displays the result.
                    String vidDuration = mCursor.getString(mCursor.getColumnIndex("duration"));
                    int minute = Integer.parseInt(vidDuration) / 60;
                    int second = (int) (Float.parseFloat(vidDuration) % 60);

                    String min = minute < 10 ? "0" + String.valueOf(minute) : String.valueOf(minute);
                    String sec = second < 10 ? "0" + String.valueOf(second) : String.valueOf(second);
                    String duration = min + ":" + sec;

                    // Type 58 collapses to a description-only card: title, unit and loop time are
                    // hidden. The decoded short description, with its newlines removed, is limited
                    // to three lines, and the "more" text is wired to PlayVideoClickListener.
                    if (viewType == 58) {
                        viewHolder.videoLoopTime.setVisibility(View.GONE);
                        viewHolder.loopIcon.setVisibility(View.GONE);
                        viewHolder.unitName.setVisibility(View.GONE);
                        viewHolder.videoTitle.setVisibility(View.GONE);
                        viewHolder.moreText.setVisibility(View.VISIBLE);
                        viewHolder.videoDescription.setMaxLines(3);

                        viewHolder.videoDescription.setText(CmsContract.decodeHtml(mCursor.getString(mCursor.getColumnIndex("short_description")).replace("\n", "").trim()));
                        viewHolder.moreText.setTag(mCursor.getPosition());
                        viewHolder.moreText.setOnClickListener(new PlayVideoClickListener(this, mCursor));
                    } else {
                        viewHolder.videoLoopTime.setText(duration);
                        viewHolder.unitName.setText(mCursor.getString(mCursor.getColumnIndex("unit_name")));
                        viewHolder.videoDescription.setText(mCursor.getString(mCursor.getColumnIndex("short_description")));
                        viewHolder.videoTitle.setText(mCursor.getString(mCursor.getColumnIndex("title")));
                    }

                    // Both types show the publish date converted by formatPublishDate.
                    viewHolder.videoDateTime.setText(formatPublishDate(mCursor.getString(mCursor.getColumnIndex("publishdate"))));

                    try {
                        // Old tag chips are removed first because the holder is recycled. Each
                        // comma-separated keyword becomes a bold grey chip whose view id is its
                        // index, handed with the chip to SearchClickListener. A null keywords
                        // column throws, and the catch hides the container.
                        viewHolder.tagContainer.removeAllViews();
                        String keywords = mCursor.getString(mCursor.getColumnIndex("keywords"));


                        String[] arraySpilt = keywords.split(",");

                        for (int i = 0; i < arraySpilt.length; i++) {
                            TextView clicklable = new TextView(context);
                            clicklable.setText(arraySpilt[i]);
                            clicklable.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_tag_grey, 0, 0, 0);
                            clicklable.setPadding(20, 10, 20, 10);
                            clicklable.setCompoundDrawablePadding(10);
                            clicklable.setTypeface(clicklable.getTypeface(), Typeface.BOLD);
                            clicklable.setTextColor(ContextCompat.getColor(context, R.color.grey));
                            clicklable.setTextSize(18);
                            clicklable.setId(i);
                            clicklable.setOnClickListener(new SearchClickListener(this, clicklable));

                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            layoutParams.setMargins(20, 0, 20, 0);

                            viewHolder.tagContainer.addView(clicklable, layoutParams);
                        }
                    } catch (Exception e) {
                        viewHolder.tagContainer.setVisibility(View.GONE);
                        e.printStackTrace();
                    }


                    viewHolder.favoriteButton.setTag(mCursor.getPosition());
                    viewHolder.favoriteButton.setOnClickListener(new ItemRemoveClickListener(this, mCursor, viewHolder));

                    viewHolder.socialButton.setTag(mCursor.getPosition());
                    viewHolder.socialButton.setOnClickListener(new ItemSelectClickListener(this, mCursor, viewHolder));

                    url = getImageUrl(mCursor);
                    loadImage(viewHolder.videoImage, url);

                    viewHolder.playButton.setTag(mCursor.getPosition());
                    viewHolder.playButton.setOnClickListener(new VideoPlayClickListener(this, mCursor));

                    viewHolder.progressBar.setTag(mCursor.getPosition());
                    // The progress bar is visible only while updateDownloadState reports a running
                    // or pending download, so RowClickListener is reachable only then.
                    viewHolder.progressBar.setOnClickListener(new RowClickListener(this, mCursor));

                    if (FeedQueries.selectedPositions.contains(mCursor.getPosition())) {
                        viewHolder.customCheckbox.setImageResource(R.drawable.chk_photos_new);
                    } else {
                        viewHolder.customCheckbox.setImageResource(R.drawable.unchk_photo_new);
                    }

                    if (selectable)
                        viewHolder.customCheckbox.setVisibility(View.VISIBLE);
                    else
                        viewHolder.customCheckbox.setVisibility(View.GONE);

                    // Runs after the listeners are set and decides which of the favorite, progress
                    // and cancel views this row's download state shows.
                    updateDownloadState(mCursor.getInt(mCursor.getColumnIndex("_id")), viewHolder);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;

            case 8: {
                try {
                    // File rows from the previous binding are cleared before this row's files are
                    // added.
                    viewHolder.orderFileContainer.removeAllViews();
                    try {
                        String orderTitle = mCursor.getString(mCursor.getColumnIndex("title"));
                        String status = mCursor.getString(mCursor.getColumnIndex("status"));

                        if (showStatus)
                            viewHolder.orderStatus.setVisibility(View.VISIBLE);
                        else
                            viewHolder.orderStatus.setVisibility(View.GONE);

                        viewHolder.orderStatus.setText(status);

                        // Only these three statuses change the badge background; any other text
                        // keeps whichever background the recycled view last had.
                        if (status.equals("New")) {
                            viewHolder.orderStatus.setBackgroundResource(R.drawable.tv_od_new);
                        } else if (status.equals("Current")) {
                            viewHolder.orderStatus.setBackgroundResource(R.drawable.text_view_bg);
                        } else if (status.equals("Deleted")) {
                            viewHolder.orderStatus.setBackgroundResource(R.drawable.message_gradient);
                        }

                        // A title with a parenthesised part is split at the first "(". The text
                        // before it becomes the main title, and the next piece, minus its last
                        // character, becomes the secondary title. "Order 12 (Amended)" gives
                        // "Order 12 " and "Amended", and any text after a second "(" is dropped.
                        String[] split = orderTitle.split("\\(");

                        if (split.length > 1) {
                            String tiTitle = split[0];
                            String orderdiscr = split[1].substring(0, split[1].length() - 1);
                            viewHolder.orderTitle.setText(tiTitle);
                            viewHolder.orderTitleSecondary.setText(orderdiscr);
                        } else {
                            viewHolder.orderTitle.setText(mCursor.getString(mCursor.getColumnIndex("title")));
                            viewHolder.orderTitleSecondary.setText("");
                        }
                        viewHolder.orderTitle.setTag(mCursor.getPosition());

                        viewHolder.publicationCategory.setText(mCursor.getString(mCursor.getColumnIndex("publicationcategory")));

                        String summary = mCursor.getString(mCursor.getColumnIndex("summary"));

                        // A null or empty summary hides the description view instead of leaving a
                        // blank line.
                        if (summary == null || summary.isEmpty()) {
                            viewHolder.orderDescription.setVisibility(View.GONE);
                        } else {
                            viewHolder.orderDescription.setVisibility(View.VISIBLE);
                            viewHolder.orderDescription.setText(CmsContract.decodeHtml(summary));
                        }

                        viewHolder.favoriteButton.setTag(mCursor.getPosition());
                        viewHolder.favoriteButton.setOnClickListener(new ItemMarkClickListener(this, mCursor, viewHolder));

                        viewHolder.fullText.setText(CmsContract.decodeHtml(mCursor.getString(mCursor.getColumnIndex("fulltext"))));
                        viewHolder.fullText.setTag(mCursor.getPosition());
                        viewHolder.fullText.setOnClickListener(new PdfOpenClickListener(this, mCursor));

                        viewHolder.progressBar.setTag(mCursor.getPosition());
                        viewHolder.progressBar.setOnClickListener(new RowTapClickListener(this, mCursor));

                        viewHolder.shareButton.setTag(mCursor.getPosition());
                        viewHolder.shareButton.setOnClickListener(new MultiSelectClickListener(this, mCursor, viewHolder));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Attachments are flattened into numbered columns: nameCount gives how many
                    // there are, and name1 to nameN hold their names. A nameCount of "2" inflates
                    // two rows from name1 and name2, each passing its 1-based index to
                    // PdfViewClickListener. A count that fails to parse stays 0 and adds none. The
                    // checkbox and download state are updated only for rows that have a nameCount.
                    if (mCursor.getColumnIndex("nameCount") != -1 && mCursor.getString(mCursor.getColumnIndex("nameCount")) != null) {
                        int countValue = 0;
                        try {
                            countValue = Integer.parseInt(mCursor.getString(mCursor.getColumnIndex("nameCount")));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        for (int k = 0; k < countValue; k++) {
                            try {
                                View listItem = inflater.inflate(R.layout.order_file_item, null);

                                TextView orderFileName = listItem.findViewById(R.id.tvOrderFileName);
                                orderFileName.setText(mCursor.getString(mCursor.getColumnIndex("name" + String.valueOf(k + 1))));

                                listItem.setTag(mCursor.getPosition());
                                listItem.setOnClickListener(new PdfViewClickListener(this, mCursor, k + 1));

                                viewHolder.orderFileContainer.addView(listItem);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        if (FeedQueries.selectedPositions.contains(mCursor.getPosition())) {
                            viewHolder.customCheckbox.setImageResource(R.drawable.chk_photos_new);
                        } else {
                            viewHolder.customCheckbox.setImageResource(R.drawable.unchk_photo_new);
                        }

                        if (selectable)
                            viewHolder.customCheckbox.setVisibility(View.VISIBLE);
                        else
                            viewHolder.customCheckbox.setVisibility(View.GONE);

                        //If the item is already in download queue
                        updateDownloadState(mCursor.getInt(mCursor.getColumnIndex("_id")), viewHolder);
                    }
                    try {
                        viewHolder.tagContainer.removeAllViews();
                        // A tag of exactly "0" or "0," means no tags and hides the container.
                        // Otherwise each comma-separated value becomes a chip wired to
                        // SearchTagClickListener2.
                        if (mCursor.getString(mCursor.getColumnIndex("tag")).matches("0,?")) {
                            viewHolder.tagContainer.setVisibility(View.GONE);
                        } else {
                            String keywords = mCursor.getString(mCursor.getColumnIndex("tag"));
                            String[] arraySpilt = keywords.split(",");
                            for (int i = 0; i < arraySpilt.length; i++) {
                                TextView clicklable = new TextView(context);
                                clicklable.setText(arraySpilt[i]);
                                clicklable.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_tag_grey, 0, 0, 0);
                                clicklable.setTypeface(clicklable.getTypeface(), Typeface.BOLD);
                                clicklable.setPadding(20, 10, 20, 10);
                                clicklable.setCompoundDrawablePadding(10);
                                clicklable.setTextColor(ContextCompat.getColor(context, R.color.grey));
                                clicklable.setTextSize(18);
                                clicklable.setId(i);
                                clicklable.setOnClickListener(new SearchTagClickListener2(this, clicklable));

                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                layoutParams.setMargins(20, 0, 20, 0);

                                viewHolder.tagContainer.addView(clicklable, layoutParams);
                            }
                        }
                    } catch (Exception e) {
                        viewHolder.tagContainer.setVisibility(View.GONE);
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;

            case 1: {
                try {
                    viewHolder.tagContainer.removeAllViews();
                    // A null tag reaches the catch below and is hidden there, the same outcome as
                    // a "0" tag.
                    if (mCursor.getString(mCursor.getColumnIndex("tag")).matches("0,?") || mCursor.getString(mCursor.getColumnIndex("tag")) == null) {
                        viewHolder.tagContainer.setVisibility(View.GONE);
                    } else {
                        // Visibility is restored here because a recycled view may have been hidden
                        // for an untagged row.
                        viewHolder.tagContainer.setVisibility(View.VISIBLE);
                        String keywords = mCursor.getString(mCursor.getColumnIndex("tag"));
                        String[] arraySpilt = keywords.split(",");
                        for (int i = 0; i < arraySpilt.length; i++) {
                            TextView clicklable = new TextView(context);
                            clicklable.setText(arraySpilt[i]);
                            clicklable.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_tag_grey, 0, 0, 0);

                            clicklable.setPadding(20, 10, 20, 10);
                            clicklable.setCompoundDrawablePadding(10);
                            clicklable.setTextColor(ContextCompat.getColor(context, R.color.grey));
                            clicklable.setTextSize(18);
                            clicklable.setId(i);
                            clicklable.setOnClickListener(new SearchTagClickListener(this, clicklable));

                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            layoutParams.setMargins(20, 0, 20, 0);

                            viewHolder.tagContainer.addView(clicklable, layoutParams);
                        }
                    }
                } catch (Exception e) {
                    viewHolder.tagContainer.setVisibility(View.GONE);
                    e.printStackTrace();
                }
                try {
                    // Only the part of storydate before the first space is read, as
                    // year-month-day. It is reformatted as "MMM dd yyyy" in the default locale and
                    // split on spaces: the middle piece is the day, and the first and last form an
                    // upper-cased "MONTH, YEAR" label. A story on the 7th of March in an English
                    // locale shows "07" and "MAR, " followed by the year.
                    String date2 = mCursor.getString(mCursor.getColumnIndex("storydate")).split(" ")[0];

                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    SimpleDateFormat formatter = new SimpleDateFormat("MMM dd yyyy");

                    try {
                        //Date/time pattern of input date
                        Date date = sdf.parse(date2);

                        System.out.println(date);
                        System.out.println(sdf.format(date));
                        String newdate = formatter.format(date);

                        String[] split = newdate.split(" ");
                        String month = split[0];
                        String day = split[1];
                        String year = split[2];
                        String mn_yr = month.toUpperCase() + ", " + year;

                        viewHolder.dateDay.setText(day);
                        viewHolder.yearMonth.setText(mn_yr);

                        viewHolder.dateSecondary.setText(day);
                        viewHolder.yearMonthSecondary.setText(mn_yr);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    viewHolder.newsTitle.setText(mCursor.getString(mCursor.getColumnIndex("headline")));
                    viewHolder.newsDescription.setText(String.valueOf(CmsContract.decodeHtml(mCursor.getString(mCursor.getColumnIndex("fullstory")))).trim().replace("\n", ""));

                    // An image is shown only when the medium URL contains .jpg or .png in any
                    // letter case. Otherwise the image container is hidden and the no-image date
                    // container is shown, so each row shows exactly one of the two.
                    url = mCursor.getString(mCursor.getColumnIndex("medium"));
                    if (url != null && (url.toLowerCase(Locale.ENGLISH).contains(".jpg") || url.toLowerCase(Locale.ENGLISH).contains(".png"))) {
                        viewHolder.newsImage.setVisibility(View.VISIBLE);
                        viewHolder.newsImageContainer.setVisibility(View.VISIBLE);
                        viewHolder.dateNoImageContainer.setVisibility(View.GONE);

                        loadImage(viewHolder.newsImage, url);
                    } else {
                        viewHolder.newsImageContainer.setVisibility(View.GONE);
                        viewHolder.newsImage.setVisibility(View.GONE);
                        viewHolder.dateNoImageContainer.setVisibility(View.VISIBLE);
                    }

                    if (FeedQueries.selectedPositions.contains(mCursor.getPosition())) {
                        viewHolder.customCheckbox.setImageResource(R.drawable.chk_photos_new);
                    } else {
                        viewHolder.customCheckbox.setImageResource(R.drawable.unchk_photo_new);
                    }

                    viewHolder.socialButton.setTag(mCursor.getPosition());
                    viewHolder.shareView.setTag(mCursor.getPosition());
                    viewHolder.socialButton.setOnClickListener(new PositionClickListener(this, mCursor, viewHolder));
                    viewHolder.shareView.setOnClickListener(new ToggleItemClickListener(this, mCursor, viewHolder));

                    viewHolder.favoriteButton.setTag(mCursor.getPosition());
                    viewHolder.favView.setTag(mCursor.getPosition());
                    viewHolder.favoriteButton.setOnClickListener(new ItemOpenClickListener(this, mCursor, viewHolder));

                    // The favorite icon is read from the provider on every bind, so it follows any
                    // change written to showFavorite.
                    Uri uri = CmsContract.getEndpointUri(viewType);
                    boolean checkFav = CmsProvider.isFavorite(uri, mCursor.getInt(mCursor.getColumnIndex("_id")));
                    viewHolder.favoriteButton.setImageResource(checkFav ? R.drawable.ic_fav_minus : R.drawable.ic_fav_plus);

                    viewHolder.favView.setOnClickListener(new ItemDetailClickListener(this, mCursor, viewHolder));

                    viewHolder.newsImage.setTag(mCursor.getPosition());
                    viewHolder.newsImage.setOnClickListener(new DetailOpenClickListener(this, mCursor));

                    viewHolder.newsTitle.setTag(mCursor.getPosition());
                    viewHolder.newsTitle.setOnClickListener(new DetailNavigateClickListener(this, mCursor));

                    if (selectable) {
                        viewHolder.customCheckbox.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.customCheckbox.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;

            case 4: {
                // Social rows fall back to the title when description is null, and the text is
                // normalised before display.
                String description = mCursor.getString(mCursor.getColumnIndex("description"));
                if (description == null) {
                    description = mCursor.getString(mCursor.getColumnIndex("title"));
                }

                // Typographic punctuation (lost from this source; restored as escapes as in HomeFragment2)
                // is replaced by plain characters.
                try {
                    description = description.contains("\n") ?
                            description.replace("\n", " ") : description;

                    description = description.contains("\u2019") ?
                            description.replace("\u2019", "'") : description;

                    description = description.contains("\u2013") ?
                            description.replace("\u2013", "-") : description;

                    description = description.contains("\u201C") ?
                            description.replace("\u201C", "") : description;

                    description = description.contains("\u201D") ?
                            description.replace("\u201D", "") : description;

                    description = description.contains("\u2018") ?
                            description.replace("\u2018", "'") : description;

                    description = description.contains("\u00B4") ?
                            description.replace("\u00B4", "'") : description;

                    description = description.contains("\u2026") ?
                            description.replace("\u2026", "") : description;
                } catch (Exception e) {
                    e.printStackTrace();
                }


                // The type picks both the logo and the image column: one type uses image_url_7,
                // and the others use common_image_url. An unrecognised type sets neither, so no
                // image is shown and the logo keeps whatever the recycled view had.
                String type = mCursor.getString(mCursor.getColumnIndex("type"));
                String imageUrl = null;
                if (type.equalsIgnoreCase("facebook")) {
                    viewHolder.spLogo.setImageResource(R.drawable.ic_new_fb_chk);
                    imageUrl = mCursor.getString(mCursor.getColumnIndex("common_image_url"));
                } else if (type.equalsIgnoreCase("twitter")) {
                    imageUrl = mCursor.getString(mCursor.getColumnIndex("common_image_url"));
                    viewHolder.spLogo.setImageResource(R.drawable.ic_new_twitter_chk);
                } else if (type.equalsIgnoreCase("flickr")) {
                    viewHolder.spLogo.setImageResource(R.drawable.ic_new_flickr_chk);
                    imageUrl = mCursor.getString(mCursor.getColumnIndex("image_url_7"));
                } else if (type.equalsIgnoreCase("youtube")) {
                    viewHolder.spLogo.setImageResource(R.drawable.ic_new_youtube_chk);
                    imageUrl = mCursor.getString(mCursor.getColumnIndex("common_image_url"));
                } else if (type.equalsIgnoreCase("instagram")) {
                    viewHolder.spLogo.setImageResource(R.drawable.ic_new_it_chk);
                    imageUrl = mCursor.getString(mCursor.getColumnIndex("common_image_url"));
                }
                // The age comes from timeSince as a bare number: days, or hours when under a day.
                // A null publish date leaves the age text empty.
                String publish_date = mCursor.getString(mCursor.getColumnIndex("publishdate"));

                String timeAgo = null;
                if (publish_date != null)
                    timeAgo = timeSince(publish_date);
                viewHolder.spAge.setText(timeAgo);

                viewHolder.spTitle.setText(description);
                LinearLayout container = mCursor.getPosition() % 2 == 0 ? viewHolder.spContainer : viewHolder.spContainer;
                // Color 0 is fully transparent.
                container.setBackgroundColor(0);

                TextView textView = viewHolder.spTitle;
                // The title's width is 0 and shared out by weight: 3 when an image sits beside it,
                // and 5 when the image view is hidden.
                if (imageUrl != null) {
                    textView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 3f));
                    RequestCreator imageRequest = Picasso.get().load(imageUrl);
                    imageRequest.fit();
                    imageRequest.centerCrop();
                    imageRequest.placeholder(R.drawable.default_image);
                    imageRequest.into(viewHolder.spImage);
                    viewHolder.spImage.setVisibility(View.VISIBLE);
                } else {
                    textView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 5f));
                    viewHolder.spImage.setVisibility(View.GONE);
                }
            }
            break;

            case 5: {
                try {
                    // Press rows format publishdate the same way news rows format storydate, but
                    // have a single date pair. The decoded full text has its newlines removed
                    // before trimming.
                    String currentDateTimeString = mCursor.getString(mCursor.getColumnIndex("publishdate")).split(" ")[0];

                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    SimpleDateFormat formatter = new SimpleDateFormat("MMM dd yyyy");

                    try {
                        Date date = sdf.parse(currentDateTimeString);
                        System.out.println(date);
                        System.out.println(sdf.format(date));
                        String newdate = formatter.format(date);

                        String[] split = newdate.split(" ");
                        String month = split[0];
                        String day = split[1];
                        String year = split[2];
                        String mn_yr = month.toUpperCase() + ", " + year;

                        viewHolder.dateDay.setText(day);
                        viewHolder.yearMonth.setText(mn_yr);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    viewHolder.pressTitle.setText(mCursor.getString(mCursor.getColumnIndex("headline")));
                    viewHolder.pressDescription.setText(String.valueOf(CmsContract.decodeHtml(mCursor.getString(mCursor.getColumnIndex("fulltext")))).replace("\n", "").trim());

                    if (FeedQueries.selectedPositions.contains(mCursor.getPosition())) {
                        viewHolder.customCheckbox.setImageResource(R.drawable.chk_photos_new);
                    } else {
                        viewHolder.customCheckbox.setImageResource(R.drawable.unchk_photo_new);
                    }

                    if (selectable)
                        viewHolder.customCheckbox.setVisibility(View.VISIBLE);
                    else
                        viewHolder.customCheckbox.setVisibility(View.INVISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;

            case 50:
            case 51: {
                try {
                    // Type 50 reads its message number from maradminnumber and 51 from
                    // almarnumber. formatDate returns null on an unparsable date, which shows as
                    // empty text.
                    String msgNumber = viewType == 50 ? mCursor.getString(mCursor.getColumnIndex("maradminnumber")) :
                            mCursor.getString(mCursor.getColumnIndex("almarnumber"));
                    viewHolder.messageNumber.setText(msgNumber);

                    String publishDate = mCursor.getString(mCursor.getColumnIndex("publishdate"));
                    viewHolder.messageDate.setText(formatDate(publishDate));
                    viewHolder.messageTitle.setText(mCursor.getString(mCursor.getColumnIndex("headline")));

                    if (FeedQueries.selectedPositions.contains(mCursor.getPosition())) {
                        viewHolder.customCheckbox.setImageResource(R.drawable.chk_photos_new);
                    } else {
                        viewHolder.customCheckbox.setImageResource(R.drawable.unchk_photo_new);
                    }

                    if (selectable)
                        viewHolder.customCheckbox.setVisibility(View.VISIBLE);
                    else
                        viewHolder.customCheckbox.setVisibility(View.INVISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;

            case 62: {
                // The ribbon name sits in the notification date view. The check icon and the
                // description's visibility are read on every bind from the ribbon_selected and
                // ribbon_visible state that toggleRibbonSelection and toggleRibbonDescription
                // write.
                String ribbonImage = mCursor.getString(mCursor.getColumnIndex("ribbon_image"));

                loadImage(viewHolder.notificationImage, ribbonImage);
                viewHolder.notificationDate.setText(mCursor.getString(mCursor.getColumnIndex("ribbon_name")));
                viewHolder.ribbonDescription.setText(mCursor.getString(mCursor.getColumnIndex("ribbon_descr")));

                viewHolder.notificationDate.setTag(mCursor.getPosition());
                viewHolder.notificationDate.setOnClickListener(new RibbonItemClickListener(this, mCursor, viewHolder));

                viewHolder.titleLayout.setTag(mCursor.getPosition());
                viewHolder.titleLayout.setOnClickListener(new RibbonItemTapListener(this, mCursor, viewHolder));

                viewHolder.checkIcon.setTag(mCursor.getPosition());
                viewHolder.checkIcon.setOnClickListener(new RibbonItemAltClickListener(this, mCursor, viewHolder));

                Uri uri = CmsContract.getEndpointUri(62);
                viewHolder.checkIcon.setImageResource(CmsProvider.isRibbonSelected(uri, mCursor.getInt(mCursor.getColumnIndex("_id"))) ? R.drawable.ic_ribbon_delete : R.drawable.ic_ribbon_add);

                viewHolder.ribbonDescription.setTag(mCursor.getPosition());
                if (CmsProvider.isRibbonVisible(uri, mCursor.getInt(mCursor.getColumnIndex("_id"))))
                    viewHolder.ribbonDescription.setVisibility(View.VISIBLE);
                else
                    viewHolder.ribbonDescription.setVisibility(View.GONE);
            }
            break;

            case 61: {
                try {
                    // isReadNotification "0" marks an unread row in bold italic with the unread
                    // icon; any other value resets the typeface and hides the icon.
                    String readStatus = mCursor.getString(mCursor.getColumnIndex("isReadNotification"));
                    if (readStatus.equals("0")) {
                        viewHolder.notificationTitle.setTypeface(null, Typeface.ITALIC | Typeface.BOLD);
                        viewHolder.notificationDate.setTypeface(null, Typeface.ITALIC | Typeface.BOLD);
                        viewHolder.checkIcon.setVisibility(View.VISIBLE);
                        viewHolder.checkIcon.setImageResource(R.drawable.ic_unread);
                    } else {
                        viewHolder.notificationTitle.setTypeface(null);
                        viewHolder.notificationDate.setTypeface(null);
                        viewHolder.checkIcon.setVisibility(View.INVISIBLE);
                        viewHolder.checkIcon.setImageResource(R.drawable.ic_empty);
                    }

                    try {
                        String date = mCursor.getString(mCursor.getColumnIndex("notification_rdate"));

                        String followStatus = mCursor.getString(mCursor.getColumnIndex("isFollowNotification"));
                        // A followed notification shows its stored date as is; otherwise
                        // formatShortDateTime rewrites it for the device zone.
                        if (followStatus.equals("1")) {
                            viewHolder.notificationDate.setText(date);
                        } else {
                            SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd-yyyy HH:mm", Locale.US);
                            SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd'T'hh:mm:ss", Locale.US);

                            // When formatLocalDate cannot read the value it returns an empty
                            // string. This parse then throws ParseException, and the catch leaves
                            // the date text as the recycled view had it.
                            String date2 = formatLocalDate(date);
                            Date date1 = dateFormat.parse(date2);

                            date2 = formatShortDateTime(date.replace("", "+00:00"));
                            viewHolder.notificationDate.setText(date2);
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    viewHolder.notificationTitle.setText(mCursor.getString(mCursor.getColumnIndex("message")));

                    // drawer_position chooses the icon, and unknown positions get the home icon. A
                    // non-numeric value throws after the title is already set, and the outer catch
                    // prints it.
                    int drawerId = Integer.parseInt(mCursor.getString(mCursor.getColumnIndex("drawer_position")));
                    switch (drawerId) {
                        case 1:
                            viewHolder.notificationImage.setImageResource(R.drawable.ic_new_news_v);
                            break;
                        case 2:
                            viewHolder.notificationImage.setImageResource(R.drawable.ic_new_photo_ft_unchk);
                            break;
                        case 3:
                            viewHolder.notificationImage.setImageResource(R.drawable.ic_new_video_ft_unchk);
                            break;
                        case 4:
                            viewHolder.notificationImage.setImageResource(R.drawable.ic_new_sp_v);
                            break;
                        case 5:
                            viewHolder.notificationImage.setImageResource(R.drawable.ic_new_press_v);
                            break;
                        case 9:
                            viewHolder.notificationImage.setImageResource(R.drawable.ic_new_od_v);
                            break;
                        case 58:
                            viewHolder.notificationImage.setImageResource(R.drawable.ic_audio);
                            break;
                        case 50:
                        case 51:
                            viewHolder.notificationImage.setImageResource(R.drawable.ic_new_msg_v);
                            break;
                        default:
                            viewHolder.notificationImage.setImageResource(R.drawable.ic_new_home_ft_unchk);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
        }
    }

    /**
     * Asks before stopping a row's downloads; Cancel does nothing. id is read before the dialog
     * opens, so Ok acts on the row that was current at the tap, wherever the cursor is by then. On
     * Ok, the row is then marked not favorite and notifyDataSetChanged rebinds, so
     * updateDownloadState shows the plain favorite button again.
     */
    public void cancelDownloads(Cursor cursor) {
        final Integer id = cursor.getInt(cursor.getColumnIndex("_id"));
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("Do You Want to Stop Downloading?").setTitle("Alert").setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        }).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int ids) {
                DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

                // Every download id stored under the viewType_id_ prefix is handled in turn: its
                // local file is deleted if present, its key is dropped from the stored list and
                // the download is removed from DownloadManager.
                ArrayList<Long> downloadIds = AppUtils.getDownloadIds(context, viewType + "_" + String.valueOf(id) + "_");
                //This block check if any download is underway
                if (downloadIds != null) {
                    for (Long downloadId : downloadIds) {
                        DownloadManager.Query query = new DownloadManager.Query();
                        query.setFilterById(downloadId);
                        Cursor c = downloadManager.query(query);
                        // Ids the system no longer knows are skipped, so their keys stay in the
                        // stored list.
                        if (c.moveToFirst()) {
                            String localUri = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));

                            if (localUri != null) {
                                File mFile = new File(Uri.parse(localUri).getPath());
                                //check if the file exists before you proceed
                                if (mFile.exists()) {
                                    //delete file
                                    mFile.delete();
                                }
                            }

                            // The key is rebuilt with AppUtils.buildDownloadKey, the same helper
                            // downloadPdfs used when it stored the key.
                            String key = AppUtils.buildDownloadKey(viewType, id, downloadId);
                            AppUtils.removeCurrentDownload(context, key);

                            downloadManager.remove(downloadId);
                        }
                        c.close();
                    }
                }

                //Make item non-favorite
                Uri uri = CmsContract.getEndpointUri(viewType);
                ContentValues contentValues = new ContentValues();
                contentValues.put("showFavorite", "n");

                // The row is unmarked even when no download was found.
                context.getContentResolver().update(uri, contentValues, "_id=?", new String[]{String.valueOf(id)});

                notifyDataSetChanged();
            }
        });
        builder.create();
        builder.show();
    }

    /** Lets go of downloadReceiver, which the constructors register for the download lists; the owner calls it when it lets go of this adapter. */
    public void unregisterDownloadReceiver() {
        try {
            context.unregisterReceiver(downloadReceiver);
        } catch (IllegalArgumentException notRegistered) {
            // this view type never registered it
        }
    }

    /**
     * Reacts to any download-completed broadcast without checking which download finished. For the
     * types listed it calls notifyDataSetChanged, so visible rows rebind and updateDownloadState
     * re-reads the status. Registered types 59 and 60 get no refresh here.
     */
    public BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent arg1) {

            switch (viewType) {
                case 3:
                case 58:
                case 8:
                case 2:
                case 1: {
                    if (CustomizedCursorAdapter.this != null)
                        notifyDataSetChanged();
                }
                break;
            }
        }
    };

    /**
     * Marks or unmarks a favorite like setFavorite. Before marking, it saves the picture in the
     * holder's newsImage as a PNG in the app-private FavoriteImages directory, named by
     * AppUtils.buildFileName(viewType, itemId, 0). An item already marked asks for confirmation
     * and passes values, already holding "y", to RemoveFavoriteDialogListener.
     */
    public void toggleFavorite(Cursor cursor, final int id, final ViewHolder viewHolder) {
        ContentValues values = new ContentValues();

        values.put("showFavorite", "y");
        Uri uri = CmsContract.getEndpointUri(viewType);
        long itemId = id;
        if (CmsProvider.isFavorite(uri, itemId)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage("Are you sure to remove this item from your Favorites list?").setTitle("Alert")
                    .setNegativeButton("Cancel", new NoOpDetailDialogListener(this))
                    .setPositiveButton("Ok", new RemoveFavoriteDialogListener(this, values, uri, id, viewHolder));
            builder.create();
            builder.show();
        } else {
            ImageView image = viewHolder.newsImage;
            try {
                File baseDir = context.getDir("FavoriteImages", Context.MODE_PRIVATE);
                String name = AppUtils.buildFileName(viewType, itemId, 0);
                File favFile = new File(baseDir, name);

                Bitmap bitmap = null;
                // Only a BitmapDrawable has a bitmap to save; any other drawable, or none, skips
                // the file.
                if (image.getDrawable() instanceof BitmapDrawable) {
                    bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
                }

                if (bitmap != null) {
                    try {
                        FileOutputStream out = new FileOutputStream(favFile);
                        // The stream is closed even if compress fails; PNG output ignores the
                        // quality value 100.
                        try {
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                        } finally {
                            out.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // The flag is written whether or not the image was saved. A holder without newsImage
            // fails inside the try above and still reaches this point.
            context.getContentResolver().update(uri, values, "_id=?", new String[]{String.valueOf(id)});
            new CustomToast(context, context.getString(R.string.add_to_favorite)).show();
            viewHolder.favoriteButton.setImageResource(R.drawable.ic_fav_minus);
        }
    }

    /**
     * Queues every numbered attachment of an order row and marks the row favorite. When the row is
     * already favorite, it asks first and hands removal to RemoveFavoriteListener. Rows without a
     * nameCount value do nothing.
     */
    public void downloadPdfs(Cursor cursor, ViewHolder viewHolder) {
        final Integer id = cursor.getInt(cursor.getColumnIndex("_id"));
        if (cursor.getColumnIndex("nameCount") != -1
                && cursor.getString(cursor.getColumnIndex("nameCount")) != null) {
            Uri uri = CmsContract.getEndpointUri(viewType);

            int countValue = Integer.parseInt(cursor.getString(cursor.getColumnIndex("nameCount")));

            ContentValues values = new ContentValues();

            if (CmsProvider.isFavorite(uri, id)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("Are you sure to remove this item from your Favorites list?").setTitle("Alert")
                        .setNegativeButton("Cancel", new NoOpClickListener(this))
                        .setPositiveButton("Ok", new RemoveFavoriteListener(this, values, viewHolder, uri, id, cursor));
                builder.create();
                builder.show();
            } else {
                try {
                    for (int k = 0; k < countValue; k++) {
                        // For each attachment k from 0, the URL comes from column link{k+1}.
                        // Characters other than letters, digits, dot and hyphen become underscores
                        // to form the file name, so a link such as files/Order 1.pdf becomes
                        // files_Order_1.pdf.
                        String fileLink = cursor.getString(cursor.getColumnIndex("link" + String.valueOf(k + 1)));
                        String fname = fileLink.replaceAll("[^a-zA-Z0-9.-]","_");
                        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

                        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(fileLink));
                        // Files go to a fixed subfolder of the public Downloads directory, with
                        // the system notification hidden.
                        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "Field Reader/PDF Files/" + fname);

                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);

                        long downloadId = downloadManager.enqueue(request);

                        // The new key is appended after a comma to the existing list and committed
                        // under currentDownloads. updateDownloadState and cancelDownloads
                        // therefore see each download as soon as it is queued.
                        // DownloadListenerService is started once, on the first attachment.
                        String downloadKey = AppUtils.buildDownloadKey(viewType, id, downloadId);
                        String currentDownload = AppUtils.getCurrentDownloads(context);
                        if (currentDownload != null)
                            downloadKey = currentDownload + "," + downloadKey;

                        SharedPreferences sharedPreferences = context.getSharedPreferences("Download", Context.MODE_PRIVATE);
                        sharedPreferences.edit().putString("currentDownloads", downloadKey).commit();

                        //Start Download Listener
                        if (k == 0)
                            context.startService(new Intent(context, DownloadListenerService.class));
                    }

                    // The row is marked favorite only after every download is queued. The
                    // attachment count is stored under the id followed by currentDownloads, so id
                    // 12 with two files stores 2 under "12currentDownloads". An exception part-way
                    // leaves the downloads queued so far recorded but the row unmarked.
                    values.put("showFavorite", "y");
                    context.getContentResolver().update(uri, values, "_id=?", new String[]{String.valueOf(id)});
                    new CustomToast(context, context.getString(R.string.add_to_favorite)).show();

                    context.getSharedPreferences("Download", Context.MODE_PRIVATE)
                            .edit()
                            .putInt(id + "currentDownloads", countValue)
                            .commit();

                    notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Opens a plain-text share chooser whose subject and text come from columns chosen by
     * viewType. Type 58 sends the formatted publish date and url, 3 the short description and url,
     * 59 the description and 8 the article URL. Other types send an intent with no subject or
     * text.
     */
    public void shareItem(Cursor cursor) {

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");

        switch (viewType) {

            case 58: {
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, cursor.getString(cursor.getColumnIndex("title")));
                sendIntent.putExtra(Intent.EXTRA_TEXT, formatPublishDate(cursor.getString(cursor.getColumnIndex("publishdate"))) + "\n" + cursor.getString(cursor.getColumnIndex("url")));
            }
            break;

            case 3: {
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, cursor.getString(cursor.getColumnIndex("title")));
                sendIntent.putExtra(Intent.EXTRA_TEXT, cursor.getString(cursor.getColumnIndex("short_description")) + "\n" + cursor.getString(cursor.getColumnIndex("url")));
            }
            break;

            case 59: {
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, cursor.getString(cursor.getColumnIndex("title")));
                sendIntent.putExtra(Intent.EXTRA_TEXT, cursor.getString(cursor.getColumnIndex("description")));
            }
            break;

            case 8: {
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, cursor.getString(cursor.getColumnIndex("title")));
                sendIntent.putExtra(Intent.EXTRA_TEXT, cursor.getString(cursor.getColumnIndex("articleurl")));
            }
            break;

            // News rows first put the medium URL as text, then replace the subject and text with
            // the headline and up to 160 characters of the decoded, trimmed full story, followed
            // by the article URL. A 400-character story sends its first 160 characters. The shared
            // excerpt and URL are also kept in shareText and articleUrl.
            case 1: {
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, cursor.getString(cursor.getColumnIndex("headline")));
                sendIntent.putExtra(Intent.EXTRA_TEXT, cursor.getString(cursor.getColumnIndex("medium")));

                if (cursor.getString(cursor.getColumnIndex("medium")) == null) {
                    sendIntent.setType("text/plain");
                }

                for (ResolveInfo info : context.getPackageManager().queryIntentActivities(sendIntent, 0)) {
                    if (info.activityInfo.name.contains("facebook")) {
                        sendIntent.setType("text/plain");
                        break;
                    }
                }

                sendIntent.putExtra(Intent.EXTRA_SUBJECT, cursor.getString(cursor.getColumnIndex("headline")));
                shareText = String.valueOf(CmsContract.decodeHtml(cursor.getString(cursor.getColumnIndex("fullstory")).trim()));
                articleUrl = cursor.getString(cursor.getColumnIndex("articleurl"));

                if (shareText.length() > 160)
                    shareText = shareText.substring(0, 160);

                sendIntent.putExtra(Intent.EXTRA_TEXT, shareText + "\n" + articleUrl);
            }
            break;
        }

        context.startActivity(Intent.createChooser(sendIntent, "Share using"));
    }

    /**
     * Reads back the holder that newView stored as the tag and lets bindItem fill it for the
     * cursor's current row.
     */
    @Override
    public void bindView(View view, Context context1, Cursor cursor) {
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        bindItem(viewHolder, cursor);
    }

    /**
     * Returns the device's default time-zone id, which formatTime and formatPublishDate use to
     * render local time; the zone's display name is also printed to standard output.
     */
    public String getTimeZoneId() {
        Calendar calendar = Calendar.getInstance();
        TimeZone timeZone = calendar.getTimeZone();
        System.out.println(timeZone.getDisplayName());
        return timeZone.getID();
    }

    /**
     * Reads a timestamp with a numeric zone offset such as +0000 and renders it as "MM-dd-yyyy
     * HH:mm" in the device zone. A time of 14:30:00+0000 on a device two hours ahead of UTC gives
     * 16:30. Any failure, a null input included, returns an empty string.
     */
    public final String formatLocalDate(String dateStr) {
        String dateString;
        Date d = null;
        try {
            SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
            d = dt.parse(dateStr);
            SimpleDateFormat dateformat = new SimpleDateFormat("MM-dd-yyyy HH:mm");
            dateformat.setTimeZone(TimeZone.getDefault());

            dateString = dateformat.format(d);
            return dateString;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Returns how long ago a publish time was as a bare number with no unit: whole days once a day
     * has passed, otherwise hours. The current time goes through the same pattern, so both sides
     * drop milliseconds. Thirty hours ago gives days 1 and returns "1"; five hours ago gives days
     * 0 and hours 5, returning "5". A failure is printed and returns null.
     */
    public final String timeSince(String dateStr) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        Date presentDate = new Date();

        try {
            String currentDate = format.format(presentDate);
            Date startDate = format.parse(currentDate);
            Date endDate = format.parse(dateStr.replace("", " "));

            long diff = startDate.getTime() - endDate.getTime();
            long hours = diff / (60 * 60 * 1000) % 24;
            long days = diff / (24 * 60 * 60 * 1000);

            return days == 0L ? String.valueOf(hours) + "" : String.valueOf(days) + "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Both this method and getImageUrl read the thumbnail column.
     */
    public final String getThumbnailUrl(Cursor c) {
        return c.getString(c.getColumnIndex("thumbnail"));
    }

    /**
     * Converts a server UTC time to "hh:mm a, MMM dd, yyyy" in the device zone. A value containing
     * "+" is first cut to its first 19 characters, dropping the offset. A value that still fails
     * to parse returns null.
     */
    public final CharSequence formatTime(String dateStr) {
        String dependString = null;
        try {
            dateStr = (dateStr.contains("+")) ? dateStr.substring(0, 19) : dateStr;
        } catch (Exception e) {
            e.printStackTrace();
        }

        dateStr = dateStr.replace("", "-");
        SimpleDateFormat serverFmt = new SimpleDateFormat("yyyy-MM-dd-hh:mm:ss");
        serverFmt.setTimeZone(TimeZone.getTimeZone("UTC"));

        SimpleDateFormat localFmt = new SimpleDateFormat("hh:mm a, MMM dd, yyyy");

        localFmt.setTimeZone(TimeZone.getTimeZone(getTimeZoneId()));

        try {
            Date streamDate = serverFmt.parse(dateStr);
            dependString = localFmt.format(streamDate);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dependString;
    }

    /**
     * Reformats a "yyyy-MM-dd hh:mm:ss" value as "MMM dd, yyyy" with English month names and no
     * zone conversion; an unparsable value returns null.
     */
    public final String formatDate(String dateStr) {
        SimpleDateFormat serverFmt = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.ENGLISH);

        SimpleDateFormat localFmt = new SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH);
        String dependString = null;
        try {
            Date streamDate = serverFmt.parse(dateStr);
            dependString = localFmt.format(streamDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dependString;
    }

    /**
     * Reads the same offset form as formatLocalDate but renders "MMM-d-yyyy HH:mm a" in the device
     * zone; any failure returns an empty string.
     */
    public final String formatShortDateTime(String strInputThumbPath) {
        String dateString = "";
        Date d = null;
        try {
            SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
            d = dt.parse(strInputThumbPath);
            SimpleDateFormat dateformat = new SimpleDateFormat("MMM-d-yyyy HH:mm a");
            dateformat.setTimeZone(TimeZone.getDefault());
            dateString = dateformat.format(d);
            return dateString;
        } catch (Exception e) {
            return dateString;
        }
    }

    /**
     * Converts a server UTC time to "hh:mm a, MMM dd, yyyy" in the device zone. A value containing
     * a dot is first cut to its first 10 characters. An unparsable result returns null.
     */
    public final CharSequence formatPublishDate(String dateStr) {
        String dependString = null;

        dateStr = (dateStr.contains(".")) ? dateStr.substring(0, 10) + "" : dateStr;
        dateStr = dateStr.replace("", "-");
        dateStr = dateStr.replace("", "");

        SimpleDateFormat serverFmt = new SimpleDateFormat("yyyy-MM-dd-hh:mm:ss");
        serverFmt.setTimeZone(TimeZone.getTimeZone("UTC"));
        SimpleDateFormat localFmt = new SimpleDateFormat("hh:mm a, MMM dd, yyyy");

        localFmt.setTimeZone(TimeZone.getTimeZone(getTimeZoneId()));

        try {
            Date streamDate = serverFmt.parse(dateStr);
            dependString = localFmt.format(streamDate);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dependString;
    }

    public final String getImageUrl(Cursor c) {
        return c.getString(c.getColumnIndex("thumbnail"));
    }

    /**
     * Stores viewType under BackPosition in the Preferences file, with a synchronous commit.
     */
    public void saveBackPosition() {
        SharedPreferences mySharedPreferences = context.getSharedPreferences("Preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor myEditor = mySharedPreferences.edit();

        myEditor.putInt("BackPosition", viewType);
        myEditor.commit();
    }

    /**
     * Holds the child views newView found for one row, so bindItem need not search again. Each
     * viewType fills only the fields its layout has, and the rest stay null. bindItem and the
     * helpers it calls must therefore touch only fields set for the same viewType.
     */
    public static class ViewHolder {
        public TextView dateDay;
        public TextView dateSecondary;
        public TextView yearMonth;
        public TextView yearMonthSecondary;
        public TextView pressTitle, pressDescription;
        public TextView newsTitle;
        public TextView newsDescription;
        public TextView videoTitle, videoDescription, videoDateTime, unitName, moreText, liveTime;
        public TextView orderTitle, orderTitleSecondary, orderDescription, orderStatus, publicationCategory, fullText;
        public TextView messageNumber, messageDate, messageTitle;
        public TextView shareView, favView;
        public TextView videoLoopTime;
        public ImageView customCheckbox, newsImage, videoImage, photoImage, socialButton, favoriteButton;
        public ImageView playButton;
        public RelativeLayout newsImageContainer;
        public LinearLayout dateNoImageContainer;
        public LinearLayout tagContainer;
        public LinearLayout orderFileContainer;
        public ProgressBar progressBar;
        public ImageView loopIcon, spLogo, spImage;
        public TextView spTitle, spAge;
        public LinearLayout spContainer;
        public ImageView notificationImage;
        public TextView notificationTitle;
        public TextView notificationDate;
        public RelativeLayout titleLayout;
        /**
         * Belongs to one row view for types 59 and 60. bindItem cancels and clears it before
         * binding the next row, then may start a new one.
         */
        public LiveCountdownTimer countdownTimer;

        public TextView ribbonDescription;
        public ImageView checkIcon, cancelButton, shareButton;
    }
}
