/*
 * Turns a JSON feed response into rows inserted one at a time into the provider table of a
 * category. The constructor picks the field list, and doInBackground picks the hits array by
 * category. Each hit's content is wrapped in an XML prefix and parsed with RssParser, and the
 * resulting maps go to insertEntries. onPostExecute records success in the default shared
 * preferences and reports the status to the listener, or by broadcast when there is none. Status 2
 * means rows were inserted, 0 means every parsed map was empty, and 1 means no entries or an
 * exception.
 */
package app.cms.sync;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.util.Log;

import com.renrania.mil.interfaces.OnAsyncTaskCompleteListener;

import app.cms.data.CmsContract;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This class CmsInsertTask is a child class of AsyncTask<...>
 * Responsible for inserting the parsed feed entries into the table of their category.
 */
public class CmsInsertTask extends AsyncTask<Void, Void, Integer> {

    /**
     * The category selects the JSON shape in doInBackground, the field list in the constructor,
     * the url source and the endpoint URI in insertEntries, and the preference key.
     */
    public int category = 0;

    public final ContentResolver resolver;

    public List<String> fields;
    public String responseJson, xmlHeader;
    public String TAG = CmsInsertTask.class.getSimpleName();

    public Context context;
    public ArrayList<Map<String, String>> parsedEntries;
    public OnAsyncTaskCompleteListener listener;

    /**
     * When true, a successful run does not set the category's preference flag in onPostExecute.
     */
    public boolean fiftyFlag;

    public CmsInsertTask (Context context, OnAsyncTaskCompleteListener listener, int category, String responseJson, boolean fiftyFlag) {
        
        this.context = context;
    	
    	this.responseJson = responseJson;
        this.category = category;
        this.listener = listener;

        // This prefix is placed before each hit's trimmed content so RssParser sees a feed with an
        // opening item element.
        xmlHeader = "<?xml version=\"1.0\" encoding=\"utf-16\"?><feed>" +
                        "<SearchInformation>" +
                            "<PortalId>59</PortalId>" +
                            "<ModuleId>27103</ModuleId>" +
                            "<Max>4</Max>" +
                            "<FeedType>news</FeedType>" +
                            "<LastUpdated>12/21/2018 5:38:05 AM</LastUpdated>" +
                            "<MaxCount>2243</MaxCount>" +
                        "</SearchInformation><items><item>";


        // Categories 3 and 58 use the fixed list below, which includes videourl_md and audiourl,
        // the two columns insertEntries reads as url.
        if(category != 3 && category != 58)
            fields = CmsContract.getFieldNames(category);
        else {
            Uri baseUri = CmsContract.CONTENT_URI;
            fields = new ArrayList<>();
            fields.add("storyid");
            fields.add("headline");
            fields.add("datemodified");
            fields.add("latitude");
            fields.add("longitude");
            fields.add("byline");
            fields.add("unit");
            fields.add("fullstory");
            fields.add("medium");
            fields.add("dateline");
            fields.add("articleurl");
            fields.add("imagecount");
            fields.add("videourl_md");
            fields.add("audiourl");
        }

        // Obtained once here; insertEntries uses it for applyBatch and notifyChange.
        resolver = this.context.getContentResolver();

        this.fiftyFlag = fiftyFlag;
    }

	@Override
	public Integer doInBackground(Void... params) {
		
		try
		{
            RssParser parser = new RssParser();
            JSONArray entries = null;
            // Categories 3 and 58 read hits.hit from an object, 2, 4 and 23 treat the whole
            // response as an array, and 51 reads a hits array; any other category leaves entries
            // null, so the task returns 1 without parsing.
            switch (category){

                case 3:
                    JSONObject jsonObject = new JSONObject(responseJson);
                    entries =  jsonObject.getJSONObject("hits").getJSONArray("hit");
                    break;

                case 2:
                case 4:
                case 23:
                    entries =  new JSONArray(responseJson);
                    break;

                case 58:
                    entries =  new JSONObject(responseJson).getJSONObject("hits").getJSONArray("hit");
                    break;

                case 51:
				    entries =  new JSONObject(responseJson).getJSONArray("hits");
                    break;
            }
            Log.i(TAG, "position " + this.category + " JSON downloaded");

            parsedEntries = new ArrayList<>();
            
            if(entries != null && entries.length()>0) {
                for (int pos = 0; pos < entries.length(); pos++) {

                    entries.getJSONObject(pos);

                    String xmlString;

                    // The first 58 characters of each hit's fields.content are dropped before the
                    // prefix is joined on; a content shorter than that throws, which the catch
                    // turns into status 1.
                    String raw_json = entries.getJSONObject(pos).getJSONObject("fields").getString("content").substring(58);

                    xmlString = xmlHeader + raw_json;

                    InputStream stream = new ByteArrayInputStream(xmlString.getBytes(StandardCharsets.UTF_8));
                    ArrayList<Map<String, String>> parsedData;

                    // One RssParser is reused for every hit, and this hit's map is then taken at
                    // index pos of the list it returns.
                    parsedData = parser.parse(stream, fields, this.category);
                    Map<String, String> dataMap = parsedData.get(pos);

                    // Hits that parse to an empty map are logged and skipped, so they never reach
                    // insertEntries.
                    if(dataMap.size()==0){
                        Log.i(TAG, "position " + this.category + " No Video Id");
                    }else{
                        parsedEntries.add(dataMap);
                    }

                }
                Log.i(TAG, "position " + this.category + " JSON parsed successfully");

                // When every hit parsed empty the result is 0, which sets no preference and,
                // without a listener, sends no broadcast.
                if (parsedEntries.size() == 0) return 0;

                return insertEntries(parsedEntries);
            }else{
                return 1;
            }
		}
        catch (Exception ex) {
			// Any exception from JSON access, parsing, substring or the provider ends the task
			// with status 1.
			ex.printStackTrace();
			return 1;
		}
	}

    @Override
    public void onPostExecute(Integer status) {
        super.onPostExecute(status);

        // The flag is stored under the category number as text, so for example category 3 writes
        // true under key "3".
        if (status == 2 && !fiftyFlag) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(String.valueOf(category), true).commit();
        }

        // A listener receives every status; without one, 2 broadcasts the complete action, 1 the
        // incomplete action, and 0 nothing.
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
	 * Maps each parsed entry onto a fixed set of fourteen columns and inserts it immediately
	 * through the ContentResolver, then notifies observers of the endpoint URI and returns 2.
	 */
	public final Integer insertEntries(ArrayList<Map<String, String>> parsedEntries) throws OperationApplicationException, RemoteException
	{
        ContentResolver resolver = context.getContentResolver();        
        ArrayList<ContentProviderOperation> updateOp = new ArrayList<>();
        Map<Object, Map<String, String>> tempEntries = new LinkedHashMap<>();

        Uri serverUri = CmsContract.getEndpointUri(category);
        // One ContentValues is reused for every entry; all fourteen keys are put on each pass, so
        // no value carries over from the previous row.
        ContentValues contentValues = new ContentValues();

        for (int i = 0 ; i<parsedEntries.size() ; i++){

            String id, title, short_description, published_date, thumbnail;
            String url, unit_name, country, duration, credit;
            String keywords, withinFifty, showFavorite, isPushRecieved;

            id = parsedEntries.get(i).get("storyid");
            title = parsedEntries.get(i).get("headline");
            short_description = parsedEntries.get(i).get("fullstory");
            published_date = parsedEntries.get(i).get("datemodified");
            thumbnail = parsedEntries.get(i).get("medium");
            // Duration is always "80", and country and unit_name both take the parsed "unit"
            // value.
            duration = "80";
            country = parsedEntries.get(i).get("unit");
            unit_name = parsedEntries.get(i).get("unit");

            // Only category 3 takes its url from videourl_md; every other category uses audiourl.
            if(category == 3){
                url = parsedEntries.get(i).get("videourl_md");
            }else{
                url = parsedEntries.get(i).get("audiourl");
            }

            credit = parsedEntries.get(i).get("headline");
            keywords = parsedEntries.get(i).get("tags");
            // Inserted rows start with all three flags set to "n".
            withinFifty = "n";
            showFavorite = "n";
            isPushRecieved = "n";

            contentValues.put("id", id);
            contentValues.put("title", title);
            contentValues.put("thumbnail", thumbnail);
            contentValues.put("country", country);
            contentValues.put("unit_name", unit_name);
            contentValues.put("short_description", short_description);
            contentValues.put("publishdate", published_date);
            contentValues.put("duration", duration);
            contentValues.put("url", url);
            contentValues.put("credit", credit);
            contentValues.put("keywords", keywords);
            contentValues.put("withinFifty", withinFifty);
            contentValues.put("showFavorite", showFavorite);
            contentValues.put("isPushRecieved", isPushRecieved);

            context.getContentResolver().insert(serverUri, contentValues);
        }

        Log.i(TAG, "Merge solution ready. Applying batch update");

        this.resolver.applyBatch("com.pnautomation.cms", updateOp);         
        // The false argument tells observers to refresh without requesting a network sync.
        this.resolver.notifyChange(serverUri, null /* observer */, false);
        
        return 2;
		
	}

}
