/*
 * Merges a downloaded media RSS feed into the content-provider table of one feed position.
 * doInBackground parses the XML into one string map per item with MediaRssParser, stamps feed
 * order into some positions, and passes the maps to mergeIntoDatabase. That method keys the maps
 * by a per-position server field and compares them with local rows, normalising date columns
 * first. It then schedules updates, deletes, top-fifty demotions and inserts, and applies them as
 * one batch. The result code (0 no items, 1 failure, 2 merged) reaches onPostExecute, which
 * records success and reports to a listener or by broadcast.
 */
package app.cms.sync;

import android.annotation.SuppressLint;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.util.Log;

import app.cms.data.CmsContract;

import com.renrania.mil.interfaces.OnAsyncTaskCompleteListener;
import com.renrania.mil.provider.CmsProvider;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TimeZone;

public class XmlMergeTask extends AsyncTask<Void, Void, Integer> {
    @SuppressLint("StaticFieldLeak")
    public Context context;
    public OnAsyncTaskCompleteListener listener;
    /**
     * Feed position; picks the field list, the merge key, the extra per-item steps and the table
     * URI.
     */
    public int position;
    public String logTag = XmlMergeTask.class.getSimpleName();
    public String xml;

    /**
     * Column names passed to the parser and used to build inserts; position 8 uses the
     * search-result list.
     */
    public List<String> fields;
    public final ContentResolver resolver;
    /**
     * True for a partial refresh: matched rows are re-marked 'n', unmatched rows are left alone,
     * and success is not recorded in preferences.
     */
    public boolean topFiftyOnly;

    @Override
    public Integer doInBackground(Void... params) {

        InputStream xmlStream = null;
        try {
            Log.i(logTag, "Entered in doInBackground");

            // The XML string is turned into UTF-8 bytes so the parser receives a stream.
            xmlStream = new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8));

            Log.i(logTag, "Downloaded position " + position + " XML");

            MediaRssParser parser = new MediaRssParser();
            ArrayList<Map<String, String>> entries = new ArrayList<>();

            // Parse the downloaded XML.
            entries = parser.parse(xmlStream, fields, position);
            Log.i(logTag, "position " + position + " XML has " + entries.size() + " items");

            // Position 22 rewrites the "-1/-1" part of each hires value and numbers the items in
            // feed order; an item without hires throws here and ends in the catch below.
            if (position == 22) {
                for (int i = 0; i < entries.size(); i++) {
                    entries.get(i).put("hires", entries.get(i).get("hires").replace("-1/-1", "700/465"));
                    entries.get(i).put("position", String.valueOf(i));
                }
            }

            // These positions also store each item's index in the feed as position, starting at 0.
            if (position == 21 || position == 8
                    || position == 52 || position == 76) {
                for (int i = 0; i < entries.size(); i++) {
                    entries.get(i).put("position", String.valueOf(i));

                }

            }
            Log.i(logTag, "position " + position + " XML parsed successfully");
            xmlStream.close();
            // With no items, 0 is returned before any database work.
            if (entries.size() == 0) {
                return 0;
            }
            return mergeIntoDatabase(entries);

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            try {
                // The stream may already be closed above; closing a ByteArrayInputStream again has
                // no effect.
                if (xmlStream != null) xmlStream.close();
            } catch (IOException e) {
            }
        }
        // Reached only after an exception, once the finally block has run.
        Log.i(logTag, "HEREISTHEERROR");
        if ((position == 52) || position == 76)
            return 2;
        return 1;
    }

    @Override
    public void onPostExecute(Integer result) {
        super.onPostExecute(result);
        // Merged full syncs mark the position as done in preferences; apply writes asynchronously.
        if (result == 2 && !topFiftyOnly) {
            PreferenceManager.getDefaultSharedPreferences(context)
                    .edit().putBoolean(String.valueOf(position), true).apply();
        }

        // A listener receives every result; otherwise 2 and 1 are broadcast and 0 sends nothing.
        if (listener != null) {
            listener.onAsyncTaskComplete(result);
        } else {
            if (result == 2) {
                Intent i = new Intent();
                i.setAction("com.action.complete");
                context.sendBroadcast(i);
            } else if (result == 1) {
                Intent i = new Intent();
                i.setAction("com.action.incomplete");
                context.sendBroadcast(i);
            }
        }
    }

    // Constructor
    public XmlMergeTask(Context context, OnAsyncTaskCompleteListener listener, int position, String xml,
                        boolean topFiftyOnly) {
        this.context = context;
        this.listener = listener;
        this.position = position;
        this.xml = xml;
        this.topFiftyOnly = topFiftyOnly;
        // Position 8 takes its own field list from CmsContract.getSearchResultFieldNames.
        if (position == 8)
            fields = CmsContract.getSearchResultFieldNames();
        else
            fields = CmsContract.getFieldNames(position);


        resolver = this.context.getContentResolver();
    }

    /**
     * Runs on the background thread; provider errors propagate to doInBackground.
     */
    public final Integer mergeIntoDatabase(ArrayList<Map<String, String>> entries) throws OperationApplicationException, RemoteException {
        ContentResolver resolver = context.getContentResolver();
        ArrayList<ContentProviderOperation> batch = new ArrayList<>();
        LinkedHashMap<String, Map<String, String>> localEntriesMap = new
                LinkedHashMap<>();
        // Each item is indexed by the field that holds this position's server key. Other positions
        // are skipped, and with duplicate keys the last item wins.
        for (Map<String, String> entry : entries) {
            String key = null;
            switch (position) {

                case 1:
                case 5:
                    key = entry.get("storyid");
                    break;
                case 8:
                    key = entry.get("title");
                    break;
                case 73:
                    key = entry.get("photoid");
                    break;
                case 76:
                    key = entry.get("unitname");
                    break;
                case 21:
                    key = entry.get("id");
                    break;
                case 22:
                    key = entry.get("detaillink");
                    break;
                case 50:
                case 51:
                    key = entry.get("publishdate");
                    break;
                case 52:
                    key = entry.get("unitname");
                    break;
                default:
                    continue;
            }
            // An item missing its key field aborts the whole merge before anything is written.
            Objects.requireNonNull(key);
            localEntriesMap.put(key, entry);
        }


        Uri uri = CmsContract.getEndpointUri(position);
        String topFiftyRestrictions = null;
        // Partial syncs skip rows already in the top fifty, except at positions 21 and 22, which
        // always scan the full table.
        if (position != 21 && position != 22
                && topFiftyOnly) {
            topFiftyRestrictions = "withinFifty!='y'";
        }

        Cursor cursor = resolver.query(uri, null, topFiftyRestrictions, null, null);
        Log.i(logTag, "Found " + cursor.getCount() + " local entries. Computing merge solution...");
        try {
        while (cursor.moveToNext()) {
            int id = cursor.getInt(0);

            String serverId = cursor.getString(1);
            // For positions 50 and 51 the stored key, in yyyy-MM-dd HH:mm:ss form, is reformatted
            // to MM/dd/yyyy h:mm:ss a in the default time zone so it can equal the feed's
            // publishdate key; if parsing fails, the raw value is compared.
            if (position == 50 || position == 51) {
                try {
                    serverId = cursor.getString(1);
                    Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(serverId);
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy h:mm:ss a");
                    simpleDateFormat.setTimeZone(TimeZone.getDefault());
                    serverId = simpleDateFormat.format(date);

                } catch (Exception e) {
                    e.printStackTrace();

                }
            }

            String str;
            String xmlString;
            String dbString;
            boolean match2 = false;
            Map<String, String> match = localEntriesMap.get(serverId);
            if (match != null) {

                localEntriesMap.remove(serverId);
                Uri existingUri = uri.buildUpon().appendPath(Integer.toString(id)).build();
                Set<String> entryKeySet = match.keySet();
                boolean topfifty = false;
                // topfifty means the row must be re-marked. Only full syncs outside positions 73,
                // 21 and 22 check, and a null or 'n' withinFifty qualifies.
                if (!topFiftyOnly && position != 73 && position != 21 &&
                        position != 22) {
                    int index = cursor.getColumnIndex("withinFifty");
                    str = cursor.getString(index);
                    if (str != null) {
                        topfifty = str.equals("n");
                    } else {
                        topfifty = true;
                    }
                }

                ContentValues values = new ContentValues();

                for (String column : entryKeySet) {

                    // Date columns from the feed are parsed leniently by Date.parse and rewritten
                    // as yyyy-MM-dd HH:mm:ss so they compare with the stored form; a value
                    // Date.parse rejects throws and aborts the merge.
                    if (column.equals("storydate") || column.equals("publishdate")) {
                        Date date = new Date(Date.parse((match.get(column))));
                        String tempDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(date);
                        xmlString = tempDate;

                    } else {
                        xmlString = match.get(column);
                    }
                    dbString = cursor.getString(cursor.getColumnIndex(column));
                    // A difference in any column, with null counted as a value, marks the row for
                    // update.
                    if (xmlString != null ? !xmlString.equals(dbString) : dbString != null) {
                        Log.i(logTag, "storyid=" + serverId);
                        match2 = true;
                        Log.i(logTag, "xmlString=" + xmlString + " && dbString=" + dbString);

                    }
                }

                // On a change, every feed field is written, with dates converted as above.
                if (match2) {
                    Log.i(logTag, "Scheduling update: " + existingUri);
                    values = new ContentValues();
                    for (String column : entryKeySet) {
                        String value;
                        if (column.equals("storydate") || column.equals("publishdate")) {
                            Date date = new Date(Date.parse((match.get(column))));
                            String tempDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(date);
                            value = tempDate;

                        } else {
                            value = match.get(column);
                        }
                        values.put(column, value);
                    }
                }

                if (topfifty) {
                    if (topFiftyOnly) {
                        values.put("withinFifty", "n");
                    } else {
                        values.put("withinFifty", "y");
                    }
                    // Re-marking keeps the row's own showFavorite and resets isPushRecieved to 0.
                    values.put("showFavorite", cursor.getString(cursor.getColumnIndex("showFavorite")));
                    values.put("isPushRecieved", "0");
                }

                // Unchanged rows that need no re-marking get no operation.
                if (match2 || topfifty) {
                    batch.add(ContentProviderOperation
                            .newUpdate(existingUri)
                            .withValues(values)
                            .build());

                } else {
                    Log.i(logTag, "No action: " + existingUri);

                }
            } else {
                // Entry is no longer in the feed: delete it, or only drop it from the top fifty if it is a favorite.
                if (!topFiftyOnly) {
                    // Only full syncs reach this point. Favorites are kept at every position, and
                    // leave the top fifty where the table has withinFifty.
                    String isFav = cursor.getString(cursor.getColumnIndex("showFavorite"));
                    if (isFav == null || !isFav.equals("y")) {

                        Uri deleteUri = uri.buildUpon()
                                .appendPath(Integer.toString(id)).build();
                        Log.i(logTag, "Scheduling delete: " + deleteUri);
                        batch.add(ContentProviderOperation.newDelete(deleteUri).build());
                    } else if (fields.contains("withinFifty")) {
                        Uri deleteUri = uri.buildUpon()
                                .appendPath(Integer.toString(id)).build();
                        ContentValues values = new ContentValues();
                        values.put("withinFifty", "n");
                        batch.add(ContentProviderOperation
                                .newUpdate(deleteUri)
                                .withValues(values)
                                .build());
                    }
                }
            }
        }
        } finally {
            cursor.close();
        }
        String value;
        // Items left in the map matched no local row and become inserts.
        for (Map<String, String> entry : localEntriesMap.values()) {
            ContentValues values = new ContentValues();
            // Positions 8 and 21 insert every key the item carries, calling
            // CmsProvider.addColumnIfMissing for each key first; position 8 also sets withinFifty
            // from the kind of sync.
            if (position == 8 || position == 21) {
                for (String key : entry.keySet()) {
                    CmsProvider.addColumnIfMissing(uri, key, context);
                    values.put(key, entry.get(key));
                }
                if (position == 8) {
                    if (topFiftyOnly) {
                        values.put("withinFifty", "n");
                    } else {
                        values.put("withinFifty", "y");
                    }

                }
            } else {

                // Other positions build the row from the field list. Dates are converted as in the
                // comparison, withinFifty is 'n' on partial syncs and 'y' otherwise, and
                // isPushRecieved starts at 0; any other key absent from the item is put as null.
                for (String key : fields) {
                    switch (key) {
                        case "publishdate":
                        case "storydate":
                            Date date = new Date(Date.parse((entry.get(key))));
                            String tempDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(date);
                            value = tempDate;

                            break;
                        case "withinFifty":
                            if (topFiftyOnly) {
                                value = "n";
                            } else {
                                value = "y";
                            }

                            break;
                        case "isPushRecieved":
                            value = "0";
                            break;
                        default:
                            value = entry.get(key);
                            break;
                    }

                    values.put(key, value);
                }
            }
            batch.add(ContentProviderOperation.newInsert(uri).withValues(values).build());
        }
        Log.i(logTag, "Merge solution ready. Applying batch update");
        // Every scheduled operation goes to the provider in one applyBatch call; a failure throws
        // to doInBackground.
        this.resolver.applyBatch("com.pnautomation.cms", batch);
        // Observers of the endpoint URI are notified once, after the batch.
        this.resolver.notifyChange(uri, null);
        return 2;
    }


}
