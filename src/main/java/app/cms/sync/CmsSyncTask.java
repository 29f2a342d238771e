/*
 * Merges a downloaded JSON search response into the locally stored rows of one category.
 * doInBackground wraps each hit's content in an XML header and footer and parses it with
 * MediaRssParser. mergeIntoProvider then matches parsed entries to existing rows by a
 * category-specific key: it schedules updates for changed rows, updates or deletes for rows absent
 * from the feed, and inserts for new keys, and applies them all in one batch. replaceMode changes
 * which rows are queried, whether unmatched rows are touched and how withinFifty is set.
 * onPostExecute reports 2 for merged, 0 for no hits and 1 for a JSON or provider failure.
 */
package app.cms.sync;

import android.annotation.TargetApi;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.util.Log;

import com.renrania.mil.interfaces.OnAsyncTaskCompleteListener;
import com.renrania.mil.provider.CmsProvider;

import app.cms.data.CmsContract;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class CmsSyncTask is a child class of AsyncTask<...>
 * Responsible for merging a downloaded feed into the locally stored data of its category.
 */

public class CmsSyncTask extends AsyncTask<Void, Void, Integer> {

    public String TAG =  CmsSyncTask.class.getSimpleName();
    
    public final ContentResolver resolver;
    
    public OnAsyncTaskCompleteListener listener;

    public int category;
    public List<String> fields;
    /**
     * Closes the items and item elements that every xmlHeader opens.
     */
    public String responseJson, xmlHeader, xmlFooter = "</item></items></feed>";
    /**
     * Also decides whether a successful run sets the category's preference flag in onPostExecute.
     */
    public boolean replaceMode;
    public Context context;
    /** The entries parsed from the response's hits, in their order. */
    public ArrayList<Map<String, String>> parsedEntries;


    /**
     * Static, so it is shared by all instances and holds the response object parsed most recently
     * by any of them.
     */
    public static JSONObject lastResponse = null;

    public CmsSyncTask (Context context, OnAsyncTaskCompleteListener listener, int category, String responseJson, boolean replaceMode) {
        
        this.context = context;
        this.listener = listener;
        this.category = category;
        this.responseJson = responseJson;
        this.replaceMode = replaceMode;

        // Category 8 uses the search-result field list and its own header; every other category
        // takes its fields from CmsContract.
        if(category == 8){

            fields = CmsContract.getSearchResultFieldNames();

            xmlHeader = "<?xml version=\"1.0\" encoding=\"utf-16\"?><feed>" +
                    "<SearchInformation>" +
                    "<PortalId>59</PortalId>" +
                    "<ModuleId>27152</ModuleId>" +
                    "<Max>1611</Max>" +
                    "<FeedType>pubsordsdirs</FeedType>" +
                    "<Status><New>Y</New><Current>Y</Current><Deleted>N</Deleted></Status>" +
                    "<LastUpdated>12/21/2018 5:38:05 AM</LastUpdated>" +
                    "<MaxCount>1760</MaxCount>" +
                    "</SearchInformation>";

        }else{

            fields = CmsContract.getFieldNames(category);

            xmlHeader = "<?xml version=\"1.0\" encoding=\"utf-16\"?><feed>" +
                    "<SearchInformation>" +
                    "<PortalId>59</PortalId>" +
                    "<ModuleId>27103</ModuleId>" +
                    "<Max>4</Max>" +
                    "<FeedType>news</FeedType>" +
                    "<LastUpdated>12/21/2018 5:38:05 AM</LastUpdated>" +
                    "<MaxCount>2243</MaxCount>" +
                    "</SearchInformation>";
        }

        // Both headers end by opening items and item, so each hit becomes a feed with exactly one
        // item once xmlFooter is appended.
        xmlHeader += "<items><item>";

        resolver = this.context.getContentResolver();

    }


    /**
     * StandardCharsets, used below, exists only from API 19 onward.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public Integer doInBackground(Void... params) {


        parsedEntries = new ArrayList<>();
        MediaRssParser parser = new MediaRssParser();        
        
        try {
            JSONObject json = new JSONObject(responseJson);
            // Stored before the hits are read, so it is updated even when the hits lookup then
            // fails.
            lastResponse = json;

            // A response without hits.hit throws JSONException and the task returns 1.
            JSONArray entries = json.getJSONObject("hits").getJSONArray("hit");

            for (int pos = 0; pos < entries.length(); pos++) {

                JSONObject jsonEntries = entries.getJSONObject(pos).getJSONObject("fields");

				String raw_json = jsonEntries.getString("content");
                String xmlString = xmlHeader + raw_json + xmlFooter;

                            
                InputStream stream = new ByteArrayInputStream(xmlString.getBytes(StandardCharsets.UTF_8));
                
                ArrayList<Map<String, String>> parsedData = new ArrayList<>();
                parsedData = parser.parse(stream, fields, this.category);
                
                // A new parse runs for each hit, and the map kept is the one at index pos of its
                // result, preserving hit order in parsedEntries.
                parsedEntries.add(parsedData.get(pos));
            }

            Log.i(TAG, "position " + this.category + " JSON downloaded");
            
        } catch (JSONException ex) {
            ex.printStackTrace();
            return 1;
        }                                                

        // An empty hit array yields 0 without querying the provider.
        if (parsedEntries.size() == 0) {
            return 0;
        }
        
        try {

            // Only provider failures are caught here; both return 1, while success returns 2.
            return mergeIntoProvider(parsedEntries);
        }
        catch (OperationApplicationException ex) {
            ex.printStackTrace();
            return 1;
        }
        catch (RemoteException ex) {
            ex.printStackTrace();
            return 1;
        }

    }

    @Override
    public void onPostExecute(Integer status) {
        super.onPostExecute(status);

        // The flag is stored under the category number as text, so category 8 writes key "8".
        if (status == 2 && !replaceMode) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(String.valueOf(category), true).commit();
        }

        // A listener receives every status; without one, only 2 and 1 produce a broadcast.
        if (listener != null) {
            listener.onAsyncTaskComplete(status);
        }
        else {
            String action;
            if (status == 2) action = "com.action.complete";
            else if (listener == null && status == 1) action = "com.action.incomplete";
            else return;

            Intent intent = new Intent();
            intent.setAction(action);
            context.sendBroadcast(intent);
        }
    }

    /**
     * Keys parsed entries by a category-specific field and walks the existing rows. A matched row
     * is updated when any parsed field differs or its withinFifty flag needs setting. An unmatched
     * row is kept, unflagged or deleted depending on replaceMode and showFavorite. Remaining keys
     * become inserts, and all operations are applied in one batch.
     */
    public final Integer mergeIntoProvider(ArrayList<Map<String, String>> parsedEntries)
        throws OperationApplicationException, RemoteException {
        
        ContentResolver resolver = context.getContentResolver();        
        ArrayList<ContentProviderOperation> updateOps = new ArrayList<ContentProviderOperation>();
                
        Map<Object, Map<String, String>> insertableEntries = new LinkedHashMap<Object, Map<String, String>>();

        for (Map<String, String> parsedEntrie : parsedEntries) {

            Object id;

            // Categories not listed here produce no keyed entries, so outside replaceMode every
            // queried row counts as missing from the feed.
            switch (category) {

                case 1:
                case 5:
                    id = parsedEntrie.get("storyid");
                    break;
                case 8:
                    id = parsedEntrie.get("title");
                    break;
                case 21:
                    id = parsedEntrie.get("id");

                    break;

                case 22:
                    id = parsedEntrie.get("detaillink");
                    break;

                case 50:
                case 51:
                    id = parsedEntrie.get("publishdate");
                    break;

                default:
                    continue;
            }
            
            // A duplicate key replaces the earlier entry but keeps its original position in the
            // LinkedHashMap; entries lacking the key field share one null key.
            insertableEntries.put(id, parsedEntrie);
        }

        Uri serverUri = CmsContract.getEndpointUri(category);

        // Categories 21 and 22 always query all rows; others in replaceMode skip rows whose
        // withinFifty is 'y', and SQL also skips rows where it is NULL.
        String selection = category == 21 || category == 22 ? null : replaceMode ? "withinFifty!='y'" : null;

        Cursor dbCursor = resolver.query(serverUri, null, selection, null, null);

        Log.i(TAG, new StringBuilder()
                .append("Found ")
                .append(dbCursor.getCount())
                .append(" local entries. Computing merge solution...")
                .toString());

        try {
        while (dbCursor.moveToNext()) {

            // Column 0 is read as the numeric row id used in item URIs and column 1 as the key
            // matched against the map, so the table's column order must fit.
            int recordId = dbCursor.getInt(0);
            Object id = dbCursor.getString(1);
            Map<String, String> xmlEntry = insertableEntries.get(id);
            
            ContentProviderOperation.Builder builder = null;
            if (xmlEntry != null) {
                
                // Removing the match leaves only unmatched feed entries in the map for the insert
                // pass.
                insertableEntries.remove(id);
                
                Uri existingUri = serverUri.buildUpon().appendPath(Integer.toString(recordId)).build();
                String rawXmlObj, rawDbObj;
                boolean isDirty = false;
                
                Set<String> keys = xmlEntry.keySet();
                for (String key : keys) {
                    
                    // Date fields are reformatted to yyyy-MM-dd HH:mm:ss in the default time zone
                    // so they compare with the stored text; text Date.parse cannot read throws out
                    // of the task.
                    if (key.equals("publishdate") || key.equals("storydate")) {
                        
                        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                        Date date = new Date(Date.parse(xmlEntry.get(key)));
                        rawXmlObj = f.format(date);
                    }
                    else {
                        rawXmlObj = xmlEntry.get(key);
                    }

                    // Every parsed key must be a column in the queried table for this lookup to
                    // work.
                    rawDbObj = dbCursor.getString(dbCursor.getColumnIndex(key));
                    
                    // Two nulls count as equal, while null against a value, or two different
                    // strings, marks the row dirty.
                    if (rawXmlObj == null ? rawDbObj != null : !rawXmlObj.equals(rawDbObj)) {

                        isDirty = true;
                        Log.i(TAG, "storyid=" + id);
                        Log.i(TAG, "xmlString=" + rawXmlObj + " && " + "dbString=" + rawDbObj);
                    }
                }

                // Only change withinFifty when not in replace mode.
                boolean changeNeeded = false;
                // Only outside replaceMode, and never for categories 21 and 22, a stored
                // withinFifty of null or "n" calls for an update that sets the flag.
                if (!replaceMode) {
                    if (category == 21 || category == 22) {
                        changeNeeded = false;
                    }
                    else {
                        rawDbObj = dbCursor.getString(dbCursor.getColumnIndex("withinFifty"));
                        changeNeeded = rawDbObj == null || rawDbObj.equals("n") ? true : false;
                    }
                }
                
                ContentValues existingValues = new ContentValues();
                if (isDirty) {

                    Log.i(TAG, "Scheduling update: " + existingUri);

                    for (String key : keys) {
                        
                        if (key.equals("publishdate") || key.equals("storydate")) {
                            
                            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                            Date date = new Date(Date.parse(xmlEntry.get(key)));
                            rawXmlObj = f.format(date);
                        }
                        else {                               
                            rawXmlObj = xmlEntry.get(key);
                        }
                        // The update rewrites every parsed field, not only those that differed.
                        existingValues.put(key, rawXmlObj);
                    }
                }

                if (changeNeeded) {
                        if (replaceMode) {
                            existingValues.put("withinFifty", "n");
                        }
                        else {
                            existingValues.put("withinFifty", "y");
                        }
                        // The current showFavorite is written back unchanged alongside the
                        // withinFifty change.
                        existingValues.put("showFavorite", dbCursor.getString(dbCursor.getColumnIndex("showFavorite")));
                }

                // For example, an unchanged row whose withinFifty is already "y" gets no
                // operation.
                if (isDirty || changeNeeded) {
                    builder = ContentProviderOperation.newUpdate(existingUri).withValues(existingValues);
                }
                else {
                    Log.i(TAG, "No action: " + existingUri);
                }
                
            }
            else {
                                        
                // In replaceMode rows absent from the feed are left untouched.
                if (replaceMode) {
                    continue;
                }
                else {
                    String showFavorite = dbCursor.getString(dbCursor.getColumnIndex("showFavorite"));
                    
                    // Outside replaceMode a favourite row absent from the feed is kept with
                    // withinFifty set to "n"; any other absent row is deleted.
                    if (showFavorite != null && showFavorite.equals("y")) {
                        Uri uri = serverUri.buildUpon().appendPath(Integer.toString(recordId)).build();
                        ContentValues categoryValues = new ContentValues();
                        
                        categoryValues.put("withinFifty", "n");
                        
                        builder = ContentProviderOperation.newUpdate(uri).withValues(categoryValues);
                    }
                    else {
                        Uri deleteUri = serverUri.buildUpon().appendPath(Integer.toString(recordId)).build();
                        Log.i(TAG, "Scheduling delete: " + deleteUri);
                        builder = ContentProviderOperation.newDelete(deleteUri);
                    }
                }
            }
            if (builder != null) {
                updateOps.add(builder.build());
            }
        }
        } finally {
        // The cursor is closed even when the loop throws.
        dbCursor.close();
        }


        // Finally add new items:
        for (Map<String, String> values : insertableEntries.values()) {                

            ContentValues contentValues = new ContentValues();

            // Categories 21 and 8 insert every parsed key, first adding the column to the table if
            // it is missing, and category 8 also sets withinFifty from the mode.
            if (category == 21 || category == 8) {

                for (String key : values.keySet()) {

                    CmsProvider.addColumnIfMissing(serverUri, key, context);
                    contentValues.put(key, values.get(key));
                }

                if (category == 8) {

                    if (replaceMode) {

                        contentValues.put("withinFifty", "n");

                    } else {

                        contentValues.put("withinFifty", "y");
                    }
                }

            } else {

                // Other categories insert exactly the listed fields; a field the entry lacks is
                // stored as null, and withinFifty comes from the mode.
                for (String key : fields) {

                    String value = "";

                    if (key.equals("withinFifty")) {

                        if (replaceMode) {
                            value = "n";
                            contentValues.put(key, value);
                        } else {
                            value = "y";
                            contentValues.put(key, value);

                        }
                    } else {
                        if (key.equals("publishdate") || key.equals("storydate")) {

                            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

                            Date date = new Date(Date.parse(values.get(key)));
                            value = f.format(date);
                        } else {
                            value = values.get(key);
                        }
                        contentValues.put(key, value);
                    }
                }
            }

            // Inserts follow all updates and deletes in the same operation list.
            updateOps.add(ContentProviderOperation.newInsert(serverUri).withValues(contentValues).build());

        }



        Log.i(TAG, "Merge solution ready. Applying batch update");

        // applyBatch runs the operations in list order; an exception here propagates to
        // doInBackground, which returns 1.
        this.resolver.applyBatch("com.pnautomation.cms", updateOps);         
        this.resolver.notifyChange(serverUri, null /* observer */);
        
        return 2;
        
    }

}
