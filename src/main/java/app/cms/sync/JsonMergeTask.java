/*
 * Turns a downloaded JSON feed into rows of a content-provider table for one feed position.
 * doInBackground chooses the JSON shape by position, pulls out the item array, and copies the
 * position's field list from each item into a string map. It then hands the maps to
 * mergeIntoDatabase. That method matches the maps against local rows by a per-position server key,
 * updates changed rows, deletes or demotes rows gone from the feed, inserts new ones, and applies
 * everything as one batch. The integer result (0 nothing kept, 1 failure or empty array, 2 merged)
 * drives onPostExecute, which records success in shared preferences and tells the listener or
 * broadcasts.
 */
package app.cms.sync;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonMergeTask extends AsyncTask<Void, Void, Integer> {
    /**
     * Feed position; selects the JSON shape, the field list, the merge key and the table URI.
     */
    public int position = 0;
    public String logTag = JsonMergeTask.class.getSimpleName();

    /**
     * Raw response body, parsed only in doInBackground.
     */
    public String json;
    public OnAsyncTaskCompleteListener listener;
    public Context context;

    /**
     * Column names for this position from CmsContract; each item is read key by key from this
     * list, and inserts are built from it.
     */
    public List<String> fields;
    public final ContentResolver resolver;
    /**
     * Maps kept by the last doInBackground run, one per item, keyed by field name.
     */
    public ArrayList<Map<String, String>> entries;
    /**
     * True for a partial refresh: the query skips rows already marked withinFifty 'y' (except at
     * position 23), unmatched rows are left alone, and success is not recorded in preferences.
     */
    public boolean topFiftyOnly;

    @Override
    public Integer doInBackground(Void... params) {
        try {
            // Stays null for positions with no case below, which makes the task return 1.
            JSONArray parsedArray = null;
            switch (position) {
                case 2:
                case 4:
                case 23:
                    // A malformed body leaves null in the shared slot, so the task returns 1
                    // instead of throwing.
                    try {
                        ParsedJson.parsedArray = new JSONArray(json);
                    } catch (JSONException e) {
                        ParsedJson.parsedArray = null;
                    }
                    parsedArray = ParsedJson.parsedArray;
                    break;
                case 3:
                case 58:
                case 59:
                case 60:
                    try {
                        JSONObject objectResponse = new JSONObject(json);
                        // These positions wrap the item array under a "results" key.
                        ParsedJson.parsedArray = objectResponse.getJSONArray("results");
                    } catch (JSONException e) {
                        ParsedJson.parsedArray = null;
                    }
                    parsedArray = ParsedJson.parsedArray;
                    break;
                case 66:
                    // Unlike the other shapes, a parse failure here is not caught locally; the
                    // outer catch turns it into result 1.
                    parsedArray = new JSONObject(json).getJSONObject("hits").getJSONArray("hit");
                    break;
                case 51:
                    try {
                        JSONObject objectResponse = new JSONObject(json);
                        // Items sit under "hits" directly, while position 66 nests them at
                        // hits.hit.
                        ParsedJson.parsedArray = objectResponse.getJSONArray("hits");
                    } catch (JSONException e) {
                        ParsedJson.parsedArray = null;
                    }
                    parsedArray = ParsedJson.parsedArray;
                    break;
            }
            Log.i(logTag, "position " + position + " JSON downloaded");

            entries = new ArrayList<>();
            // A missing or empty array skips parsing and merging and falls through to result 1.
            if (parsedArray != null && parsedArray.length() > 0) {
                for (int i = 0; i < parsedArray.length(); i++) {
                    JSONObject objectResponse = parsedArray.getJSONObject(i);
                    HashMap<String, String> dataValues = new HashMap<>();
                    // Each key is read on its own: an exception for one key, such as a missing
                    // field, is printed and that key is left out of the map.
                    fieldLoop:
                    for (String key : fields) {

                        try {
                            String value = "";
                            switch (position) {
                                case 66:
                                    // Position 66 takes author from the nested "fields" object; a
                                    // JSON null, which getString renders as "null", becomes an
                                    // empty string here rather than null.
                                    if (key.equals("author")) {
                                        JSONObject fieldsObject = objectResponse.getJSONObject("fields");
                                        if (!fieldsObject.getString("author").equals("null")) {
                                            value = fieldsObject.getString("author");
                                        }
                                    } else if (!objectResponse.getString(key).equals("null")) {
                                        value = objectResponse.getString(key);
                                    }
                                    break;
                                case 59:
                                case 60:
                                    // optString yields an empty string when video_id is absent.
                                    // The check runs on the first key, so at position 59 such an
                                    // item ends with an empty map and is dropped below; position
                                    // 60 keeps it.
                                    if (objectResponse.optString("video_id").isEmpty() && (position == 59)) {
                                        Log.i(logTag, "position " + position + " No Video Id");
                                        // Stop reading fields for an entry without a video id.
                                        break fieldLoop;
                                    }
                                    // thumbnail is an object; only its url is stored.
                                    if (key.equals("thumbnail")) {
                                        JSONObject fieldsObject = objectResponse.getJSONObject("thumbnail");
                                        if (!fieldsObject.getString("url").equals("null")) {
                                            value = fieldsObject.getString("url");
                                        } else {
                                            value = null;
                                        }
                                    } else if (!objectResponse.getString(key).equals("null")) {
                                        value = objectResponse.getString(key);
                                    } else {
                                        value = null;
                                    }
                                    break;
                                default:
                                    // A JSON null becomes a Java null so the column is written as
                                    // NULL.
                                    if (!objectResponse.getString(key).equals("null")) {
                                        value = objectResponse.getString(key);
                                    } else {
                                        value = null;
                                    }
                            }
                            dataValues.put(key, value);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Empty maps come from the position 59 video id check or from every key
                    // failing; they are not merged.
                    if (dataValues.size() == 0) {
                        Log.i(logTag, "position " + position + " No Video Id");
                    } else {
                        entries.add(dataValues);
                    }
                }
                Log.i(logTag, "position " + position + " JSON parsed successfully");

                // If every item was dropped the result is 0 and the database is not touched.
                return entries.size() == 0 ? 0 : mergeIntoDatabase(entries);
            }

        } catch (Exception e) {
            // Any other exception, including a provider failure inside mergeIntoDatabase, ends in
            // result 1.
            e.printStackTrace();
        }
        return 1;
    }

    @Override
    public void onPostExecute(Integer result) {
        super.onPostExecute(result);
        // Only a merged full sync marks this position as done, with the position number as the
        // preference key; commit writes synchronously on the main thread.
        if (result == 2 && !topFiftyOnly) {
            PreferenceManager.getDefaultSharedPreferences(context)
                    .edit().putBoolean(String.valueOf(position), true).commit();
        }

        // A listener receives every result; without one, 2 and 1 become broadcasts and 0 sends
        // nothing.
        if (listener != null) {
            listener.onAsyncTaskComplete(result);
        } else if (result == 2) {
            Intent i = new Intent();
            i.setAction("com.action.complete");
            context.sendBroadcast(i);
        } else if (listener == null && result == 1) {
            Intent i = new Intent();
            i.setAction("com.action.incomplete");
            context.sendBroadcast(i);
        }
    }

    public JsonMergeTask(Context context, OnAsyncTaskCompleteListener listener, int position, String json, String fragmentClass, boolean topFiftyOnly) {
        this.context = context;
        this.json = json;
        this.position = position;
        this.listener = listener;

        // The field list must be ready before execution, since doInBackground reads it for every
        // item.
        fields = CmsContract.getFieldNames(position);

        resolver = this.context.getContentResolver();
        this.topFiftyOnly = topFiftyOnly;
    }

    /**
     * Runs on the background thread; a rejected batch throws, and doInBackground reports that as
     * 1.
     */
    public final Integer mergeIntoDatabase(ArrayList<Map<String, String>> entries) throws OperationApplicationException, RemoteException {
        ContentResolver resolver = context.getContentResolver();
        ArrayList<ContentProviderOperation> batch = new ArrayList<>();
        LinkedHashMap<String, Map<String, String>> localEntriesMap = new
                LinkedHashMap<>();
        // Indexes the feed items by this position's server key. Positions without a case are
        // skipped, and a later item with the same key replaces the earlier map while keeping its
        // place in order.
        for (Map<String, String> entry : entries) {
            String key = null;
            switch (position) {
                case 2:
                case 3:
                case 4:
                    key = entry.get("id");
                    break;
                case 23:
                    key = entry.get("Tweet_ID");
                    break;
                case 58:
                case 59:
                case 60:
                case 66:
                    key = entry.get("id");
                    break;
                case 51:
                    key = entry.get("publishdate");
                    break;
                default:
                    continue;
            }
            localEntriesMap.put(key, entry);
        }


        Uri uri = CmsContract.getEndpointUri(position);
        String topFiftyRestrictions = null;
        // Partial syncs only look at rows not already in the top fifty; position 23 always scans
        // the whole table.
        if (position != 23 && topFiftyOnly) {
            topFiftyRestrictions = "withinFifty!='y'";
        }
        // Column 0 is read as the local row id and column 1 as the server key compared with the
        // map keys.
        Cursor cursor = resolver.query(uri, null, topFiftyRestrictions, null, null);
        Log.i(logTag, "Found " + cursor.getCount() + " local entries. Computing merge solution...");
        try {
        while (cursor.moveToNext()) {
            int id = cursor.getInt(0);

            String serverId = cursor.getString(1);

            int index = 1;
            Map<String, String> match = localEntriesMap.get(serverId);
            if (match != null) {
                // Removing matches leaves only new items in the map for the insert pass after the
                // loop.
                localEntriesMap.remove(serverId);
                Uri existingUri = uri.buildUpon().appendPath(Integer.toString(id)).build();
                Set<String> entryKeySet = match.keySet();
                String str;
                String xmlString;
                String dbString;
                boolean match2 = false;

                // index 1 means the row must be put back into the top fifty. Only position 3 on a
                // full sync checks, and a null or 'n' withinFifty qualifies; every other case
                // leaves index 0.
                if (!topFiftyOnly && position == 3) {
                    index = cursor.getColumnIndex("withinFifty");
                    str = cursor.getString(index);
                    if (str != null) {
                        index = str.equals("n") ? 1 : 0;
                    } else {
                        index = 1;
                    }
                } else {
                    index = 0;
                }
                ContentValues values = new ContentValues();
                // Any column whose feed value differs from the stored string marks the row
                // changed, with null counted as a value: feed null against stored 'x' differs,
                // while both null does not.
                for (String column : entryKeySet) {
                    xmlString = match.get(column);
                    dbString = cursor.getString(cursor.getColumnIndex(column));
                    if (xmlString != null ? !xmlString.equals(dbString) : dbString != null) {
                        match2 = true;
                    }
                }
                // On a change, all feed fields are written, not only the differing ones.
                if (match2) {
                    values = new ContentValues();
                    for (String columnx : entryKeySet) {

                        String valuex = match.get(columnx);
                        values.put(columnx, valuex);
                    }
                }
                if (index != 0) {
                    if (topFiftyOnly) {
                        values.put("withinFifty", "n");

                    } else {
                        values.put("withinFifty", "y");
                    }
                    // showFavorite is copied back from the row itself so the update keeps its
                    // favorite flag.
                    values.put("showFavorite", cursor.getString(cursor.getColumnIndex("showFavorite")));
                }

                // Rows that are unchanged and need no promotion get no operation.
                if (match2 || index != 0) {
                    batch.add(ContentProviderOperation
                            .newUpdate(existingUri)
                            .withValues(values)
                            .build());
                }
            } else {
                // A partial sync sees only part of the table, so missing rows are not deleted.
                if (topFiftyOnly) {
                    continue;
                }
                String isFav = cursor.getString(cursor.getColumnIndex("showFavorite"));
                // Favorites survive removal from the feed and are only taken out of the top fifty
                // where the table has withinFifty. At position 66 they are deleted too.
                if (isFav == null || !isFav.equals("y") || position == 66) {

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
        } finally {
            cursor.close();
        }
        // Inserts take their columns from the field list, not the item. withinFifty is always 'y',
        // isPushRecieved is '0' and showFavorite is 'n' whatever the feed holds; any other key
        // missing from the item is put as null.
        for (Map<String, String> entry : localEntriesMap.values()) {
            ContentValues values = new ContentValues();
            String value;
            for (String key : fields) {
                if (key.equals("withinFifty")) {
                    value = "y";
                } else if (key.equals("isPushRecieved")) {
                    value = "0";
                } else if (key.equals("showFavorite")) {
                    value = "n";
                } else {
                    value = entry.get(key);
                }
                values.put(key, value);
            }
            batch.add(ContentProviderOperation.newInsert(uri).withValues(values).build());
        }
        Log.i(logTag, "Merge solution ready. Applying batch update");
        // All updates, deletes and inserts go to the provider in one applyBatch call; an exception
        // here propagates to doInBackground.
        this.resolver.applyBatch("com.pnautomation.cms", batch);
        // Observers of the endpoint URI are notified once; false asks for no network sync.
        this.resolver.notifyChange(uri, null, false);
        return 2;
    }
}
