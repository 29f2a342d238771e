/*
 * Shows a swipeable set of detail pages for one menu's feed rows, each page a DetailFragment built
 * from flags read out of the launching intent. onCreate copies the extras into fields, picks a
 * layout and normally calls setupPager, which queries the rows, stores their count in the static
 * totalCount and attaches DetailPagerAdapter, whose getCount returns that count. For a push launch
 * it first looks for the event's row by eventId. If the row is missing but the event key is found
 * in the stored responses, it shows a progress HUD and starts mergeStoredFeed, and
 * onAsyncTaskComplete then builds the pager or, for menu 4, opens the item's link. setupPager and
 * markItemRead must run the same query so that page positions index the same rows.
 */
package com.renrania.mil;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import com.kaopiz.kprogresshud.KProgressHUD;

import app.cms.data.CmsContract;
import app.cms.sync.JsonMergeTask;
import app.cms.sync.XmlMergeTask;
import app.fragments.DetailFragment;
import app.fragments.FeedQueries;

import com.renrania.mil.interfaces.OnAsyncTaskCompleteListener;

import java.util.Objects;

/**
 * Implements both listener interfaces so DetailFragment can report a removed favorite and the
 * merge tasks started by mergeStoredFeed can report completion back to this screen.
 */
public class DetailActivity extends FragmentActivity implements
        DetailFragment.OnFavoriteRemovedListener, OnAsyncTaskCompleteListener{
	
	/**
	 * Static, so the values from the most recent onCreate are shared by every instance and
	 * readable from other classes; -1 until the extras are read.
	 */
	public static int menuPosition = -1;
    public static int itemPosition = -1;

    public ViewPager pager;
    public LinearLayout backButtonLayout;
    public boolean showFavorite;
    public boolean withinFifty;
    public boolean fromSearch;
    public boolean isFromPush;
    /**
     * Static; for push launches it is replaced by getFirstRecordId, which yields 0 when no row
     * matches eventId.
     */
    public static int itemId = 0;
    public boolean tagSearch;
    public boolean isSearch=false;
    public boolean homeNews=false;
    public boolean isFromNotification=false;
    public String searchString = null;
    public String advSearchUrl="";
    public String eventId="";
    /** An advanced search's hit keys (SearchResultsActivity): its pages are the rows it lists. */
    public String[] hitKeys;
    /**
     * Static page count returned by DetailPagerAdapter.getCount. It is set in setupPager, lowered
     * by onFavoriteRemoved and forced to 1 for push launches, and each change needs
     * notifyDataSetChanged before the pager sees it.
     */
    public static int totalCount;
    public KProgressHUD progressDialog;
    public PagerAdapter pagerAdapter;
    public TextView backText;
    public Bundle intentExtras=null;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        intentExtras = getIntent().getExtras();
        if (intentExtras != null) {
            menuPosition = intentExtras.getInt("MenuPosition");
            itemPosition = intentExtras.getInt("position");
            showFavorite = intentExtras.getBoolean("showFavorite");
            fromSearch = intentExtras.getBoolean("fromSearch");
            isFromNotification = intentExtras.getBoolean("isFromNotification");
            if (intentExtras.containsKey("HomeNews"))
            	homeNews = intentExtras.getBoolean("HomeNews");
            if (intentExtras.containsKey("isFromPush"))
                isFromPush = intentExtras.getBoolean("isFromPush");
            if (intentExtras.containsKey("_id"))
                itemId = intentExtras.getInt("_id");
            if (intentExtras.containsKey("tagSearch"))
            	tagSearch = intentExtras.getBoolean("tagSearch");
            if (intentExtras.containsKey("isSearch"))
            	isSearch = intentExtras.getBoolean("isSearch");
            if (intentExtras.containsKey("advSearchURL"))
            	advSearchUrl = intentExtras.getString("advSearchURL");
            if (intentExtras.containsKey("EventId"))
            eventId = intentExtras.getString("EventId");
            hitKeys = intentExtras.getStringArray("hitKeys");
            
            
            // True only when the screen was opened neither from favorites nor from search, e.g.
            // showFavorite false and fromSearch false give true; it reaches
            // FeedQueries.buildFavoriteSelection and each page's arguments.
            withinFifty = !showFavorite && !fromSearch;
           
            searchString = intentExtras.getString("search_string");
            // Window features must be requested before setContentView, so the overlay request for
            // menu 2 comes first; the action bar is then drawn over the content.
            if (menuPosition == 2) {
                getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
            }
            // Whichever layout is chosen must contain llback_photo, tv_back and pager, because all
            // three are looked up regardless of the menu.
            if(menuPosition==73)
            	setContentView(R.layout.activity_photomil_detail);
            else
            	setContentView(R.layout.activity_buddy_detail);
            
            backButtonLayout =
                    (LinearLayout) findViewById(R.id.llback_photo);
            backText =
                    (TextView) findViewById(R.id.tv_back);
            

            pager = (ViewPager) findViewById(R.id.pager);
            // A push can name an event whose row is not yet in the local table, so the pager is
            // only built here once the row is found.
            if (isFromPush) {
                //check if exists in the DB
                boolean recordExist = false;
                try {
                    // A menu outside buildIdSelection's switch gives a null selection, which in a
                    // ContentResolver query matches every row, so any row in that table counts as
                    // found.
                    Cursor cursor = getContentResolver().query(
                            CmsContract.getEndpointUri(menuPosition), null,
                            buildIdSelection(), null, null);
                    if (cursor.getCount() != 0)
                        recordExist = true;

                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!recordExist) {
                    //check if the record is listed in the stored feed keys
                    boolean recordExistsAtCloud = false;
                    try {
                        // Menus 8, 50 and 51 keep their raw response text in the JsonXmlResponse
                        // preferences under CmsContract.getKeyName, so a substring test for
                        // eventId decides; other menus search the table at endpoint 77 with
                        // buildKeySelection's LIKE pattern.
                        if (menuPosition == 51 || menuPosition == 50 || menuPosition == 8) {
                            SharedPreferences prefarnces = getSharedPreferences("JsonXmlResponse", Context.MODE_PRIVATE);
                            if (prefarnces.getString(CmsContract.getKeyName(menuPosition), "").contains(eventId)) {
                                recordExistsAtCloud = true;
                            }
                        } else {
                            Cursor cursor = getContentResolver().query(
                                    CmsContract.getEndpointUri(77), null,
                                    buildKeySelection(), null, null);
                            if (cursor.getCount() != 0)
                                recordExistsAtCloud = true;

                            cursor.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // When the key is found the merge runs and the pager is built later in
                    // onAsyncTaskComplete; in both cases onCreate returns here, so no pager is set
                    // up from this branch.
                    if (recordExistsAtCloud) {
                        try {
                            // The HUD is kept in progressDialog so onAsyncTaskComplete can dismiss
                            // it; setCancellable lets the user close it while the merge runs.
                            KProgressHUD hud = new KProgressHUD(this);
                            hud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);

                            hud.setLabel("Please wait");
                            hud.setDetailsLabel(
                                    "Fetching data");
                            hud.setCancellable(true);

                            hud.animationSpeed = 2;
                            hud.setDimAmount(0.5f);
                            hud.show();
                            progressDialog = hud;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The merge's onAsyncTaskComplete builds the pager.
                        mergeStoredFeed(this, this, menuPosition);
                    }
                    return;
                }
                // The row already exists locally, so itemId takes the first column of the first
                // row matching eventId.
                itemId = getFirstRecordId(DetailActivity.this);
            }
            setupPager();
        }

    }

	/**
	 * Merges the stored response of the menu at position into its table and tells listener when
	 * done. Menus not listed, such as 60, start no task.
	 */
	public static void mergeStoredFeed(Context context, OnAsyncTaskCompleteListener listener, int position) {
        try {
            // Stays null and is passed as the highlights argument of JsonMergeTask.
            String c_Highlights = null;
            // Row _id 1 at endpoint 77 holds one stored response per menu, in the column named by
            // CmsContract.getKeyName(position).
            Cursor c_Records = CmsContract.queryEndpoint(context,
                    77, "_id='1'", null);

            switch (position) {
                case 1:
                case 5:
                    // For the XML menus 1 and 5 a task starts only when that row exists; otherwise
                    // the method returns without starting one and the listener is not called.
                    if (c_Records.moveToFirst()) {
                        new XmlMergeTask(context, listener, position,
                                c_Records.getString(c_Records.getColumnIndex(CmsContract.getKeyName(position))),
                                false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                    return;

                case 2:
                case 3:
                case 4:
                case 58:
                case 59:
                    // Menus 2, 3, 4, 58 and 59 take the same stored-row path as 1 and 5 but merge
                    // with JsonMergeTask.
                    if (c_Records.moveToFirst()) {
                        new JsonMergeTask(context, listener, position,
                                c_Records.getString(c_Records.getColumnIndex(CmsContract.getKeyName(position))),
                                c_Highlights, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                    return;

                case 8:
                case 50:
                case 51:
                    // These menus read their response from preferences instead of the row; an
                    // absent key yields an empty string, and the task is started regardless.
                    SharedPreferences prefs = context.getSharedPreferences("JsonXmlResponse", Context.MODE_PRIVATE);
                    String xml = prefs.getString(CmsContract.getKeyName(position), "");
                    new XmlMergeTask(context, listener, position, xml,
                    false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

	@Override
	public void onFavoriteRemoved() {
		// Only the favorites view shrinks on removal, e.g. with 3 favorites one removal leaves 2
		// pages; at 0 the screen closes.
		if (showFavorite) {
            totalCount--;
            if (totalCount == 0) {
                // We just removed the last Favorite, so there's nothing more to do, here.
                finish();
            } else {
                // Redo layout
                pagerAdapter.notifyDataSetChanged();
            }
        }
	}

	@Override
	public void onBackPressed() {
	    // Menu 8 stores 9 under MenuPosition in the Preferences file and starts MainActivity
	    // before closing; every other menu just closes.
	    if (menuPosition == 8) {
	        // we get here if/when user taps back key or button
	        SharedPreferences result = this.getSharedPreferences("Preferences",
	                Context.MODE_PRIVATE);
	        SharedPreferences.Editor editor = result.edit();
	        // Inside this branch menuPosition is 8, so position is always 9 here.
	        int position = menuPosition == 8 ? 9 : 5;
	        editor.putInt("MenuPosition", position);
	        // apply writes asynchronously, but the in-memory preferences already hold the new
	        // value for the next reader.
	        editor.apply();

	        Intent intent = new Intent(this, MainActivity.class);
	        startActivity(intent); 
	        finish();
	    } else {
	        finish();

	    }
	}
    

	@Override
	public void onAsyncTaskComplete(int state) {
		// After a merge the event's row may now exist, so itemId is looked up again before
		// anything reads it.
		itemId = getFirstRecordId(DetailActivity.this);
		// progressDialog was set in onCreate just before the merge was started, and this callback
		// dismisses it.
		progressDialog.dismiss();
		// Menu 4 items open externally instead of in the pager; all other menus build the pager
		// now that the merge has filled the table.
		if (menuPosition == 4) {
			Cursor cursor = getContentResolver().query(
                    CmsContract.getEndpointUri(menuPosition), null,
                    buildIdSelection(), null, null);
             // With no matching row nothing is opened and the screen stays as it is.
             if(cursor.moveToFirst()) {
                     if (menuPosition == 4) {
                         String title = cursor.getString(cursor.getColumnIndex("description"));
                         if (title == null) {
                             title = cursor.getString(cursor.getColumnIndex("title"));

                         }
                         // The row's link column becomes the url extra for WebViewActivity.
                         String videoUrl = cursor.getString(cursor.getColumnIndex("link"));
                         cursor.close();
                         Bundle bundleItem = new Bundle();

                     	bundleItem.putString("url", videoUrl);
                     	bundleItem.putString("title", "");
                     	bundleItem.putBoolean("isFromPush", true);
                     	bundleItem.putInt("position", 0);
                     	bundleItem.putBoolean("fromSearch", false);
                     	bundleItem.putBoolean("showFavorite", false);
                     	// Pass the current MenuPosition to the detail page
                     	bundleItem.putInt("MenuPosition", menuPosition);
                     	bundleItem.putBoolean("isFromPush", true);
                     	// Resolved again from the table, giving the same value as itemId set at
                     	// the top of this method.
                     	bundleItem.putInt("_id", getFirstRecordId(DetailActivity.this));
                     	bundleItem.putString("EventId", eventId);

                     	// A social item opens its link in the web view.
                     	startActivity(new Intent(this, WebViewActivity.class).putExtras(bundleItem));
                     	// Closing here removes this screen from the back stack, so back from the
                     	// web view returns to the screen that launched this one.
                     	finish();
                     	return;
                     }
    				String[] MediaArray = cursor.getString(cursor.getColumnIndex("link" + 1)).split("\\.pdf");
    			 	Intent newIntent = new Intent(Intent.ACTION_VIEW);
    		        newIntent.setDataAndType(Uri.parse(MediaArray[0]+".pdf"), "application/pdf");
    		        startActivity(newIntent);
    		        finish();
            }
             cursor.close();
		} else 
		{
			setupPager();
		}
	}

   
	/**
	 * Builds one DetailFragment per page from the activity's current fields, so fields changed
	 * later only affect pages created afterwards.
	 */
	public class DetailPagerAdapter extends FragmentStatePagerAdapter {
	    @SuppressLint("WrongConstant")
		public DetailPagerAdapter(FragmentManager fragmentManager) {
	        // The second argument is the behavior flag; 1 is
	        // FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, so only the visible
	        // page is resumed, and the annotation silences the lint check on the raw int.
	        super(fragmentManager, 1);
	    }

	    /**
	     * -2 is PagerAdapter.POSITION_NONE.
	     */
	    @Override
	    public int getItemPosition(Object object) {
	        // Causes adapter to reload all Fragments when the data set changes.
	        return -2;
	    }

	    @Override
	    public int getCount() {
	        // Reads the static count, so every instance's pager sees the same value.
	        return totalCount;
	    }

	    /**
	     * Branches are checked in a fixed order (notification, search, push, tag search, home
	     * news, default) and the first true flag wins; e.g. with isSearch and isFromPush both true
	     * the search branch runs and no _id is passed.
	     */
	    @Override
	    public Fragment getItem(int position) {
	    	
	    	if (isFromNotification) {
	    		int MenuPosition = menuPosition;
	            boolean ShowFavorite = showFavorite;
	            boolean WithinFifty = withinFifty;
	            String SearchString = searchString;
	            boolean IsFromPush = isFromPush;
	            int _Id = itemId;
	            
	            Fragment newFragment = new DetailFragment();
	            Bundle args = new Bundle();
	            
	            args.putInt("MenuPosition", MenuPosition);
	            // The page index is the row position in the fragment's own query, which must
	            // return rows in the order queryItems does.
	            args.putInt("ItemPosition", position);
	            args.putBoolean("showFavorite", ShowFavorite);
	            args.putBoolean("withinFifty", WithinFifty);
	            args.putString("search_string", SearchString);
	            args.putInt("_id", _Id);
	            args.putBoolean("isFromPush", IsFromPush);
	            args.putBoolean("isFromNotification", isFromNotification);
	            newFragment.setArguments(args);
	            return(newFragment);
	    	} if (isSearch) {
	    		int MenuPosition = menuPosition;
	            String SearchString = searchString;
	            
	            
	            Fragment newFragment = new DetailFragment();
	            Bundle args = new Bundle();
	            
	            args.putInt("MenuPosition", MenuPosition);
	            args.putInt("ItemPosition", position);
	            args.putString("search_string", SearchString);
	            args.putBoolean("isSearch", isSearch);
	            newFragment.setArguments(args);
	            return(newFragment);

	        } else if (isFromPush) {
	        	int MenuPosition = menuPosition;
	            boolean ShowFavorite = showFavorite;
	            boolean WithinFifty = withinFifty;
	            String SearchString = searchString;
	            boolean IsFromPush = isFromPush;
	            int _Id = itemId;
	            
	            Fragment newFragment = new DetailFragment();
	            Bundle args = new Bundle();
	            
	            args.putInt("MenuPosition", MenuPosition);
	            args.putInt("ItemPosition", position);
	            args.putBoolean("showFavorite", ShowFavorite);
	            args.putBoolean("withinFifty", WithinFifty);
	            args.putString("search_string", SearchString);
	            args.putInt("_id", _Id);
	            args.putBoolean("isFromPush", IsFromPush);
	            newFragment.setArguments(args);
	            return(newFragment);
	        }
	        else if (tagSearch) {
	        	int MenuPosition = menuPosition;
	            boolean ShowFavorite = showFavorite;
	            boolean WithinFifty = withinFifty;
	            String SearchString = searchString;
	            String AdvSearchUrl = advSearchUrl;
	            
	            Fragment newFragment = new DetailFragment();
	            Bundle args = new Bundle();
	            
	            args.putInt("MenuPosition", MenuPosition);
	            args.putInt("ItemPosition", position);
	            args.putBoolean("showFavorite", ShowFavorite);
	            args.putBoolean("withinFifty", WithinFifty);
	            args.putString("search_string", SearchString);
	            args.putBoolean("tagSearch", tagSearch);
	            args.putString("advSearchURL", AdvSearchUrl);
	            newFragment.setArguments(args);
	            return(newFragment);
	        } else if(homeNews) {
	        	
	        	int MenuPosition = menuPosition;
	            boolean ShowFavorite = showFavorite;
	            boolean WithinFifty = withinFifty;
	            String SearchString = searchString;
	            
	            Fragment newFragment = new DetailFragment();
	            Bundle args = new Bundle();
	            args.putInt("MenuPosition", MenuPosition);
	            args.putInt("ItemPosition", position);
	            args.putBoolean("showFavorite", ShowFavorite);
	            args.putBoolean("withinFifty", WithinFifty);
	            args.putString("search_string", SearchString);
	            args.putBoolean("HomeNews", homeNews);
	            newFragment.setArguments(args);
	            return(newFragment);
	        }
	        else {
	            // The default is to pass in the position, menu position,
	            // and two flags regarding Favorite or search options.
	        	int MenuPosition = menuPosition;
	            boolean ShowFavorite = showFavorite;
	            boolean WithinFifty = withinFifty;
	            String SearchString = searchString;
	            
	            Fragment newFragment = new DetailFragment();
	            Bundle args = new Bundle();
	            args.putInt("MenuPosition", MenuPosition);
	            args.putInt("ItemPosition", position);
	            args.putBoolean("showFavorite", ShowFavorite);
	            args.putBoolean("withinFifty", WithinFifty);
	            args.putString("search_string", SearchString);
	            // Only the default branch passes advSearchURL and hitKeys; hitKeys is null unless
	            // the launching intent carried it.
	            args.putString("advSearchURL", advSearchUrl);
	            args.putStringArray("hitKeys", hitKeys);
	            newFragment.setArguments(args);
	            return(newFragment);
	            
	        }
	    }
	}

    // Doubles single quotes so a value cannot end the SQL string literal it is placed in
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }
    
    /**
     * Builds a WHERE clause matching eventId in the menu's id column, e.g. menu 1 with eventId abc
     * gives storyid='abc' and menu 50 gives articleurl LIKE '%abc%'; menus outside the switch get
     * null.
     */
    public String buildIdSelection () {
        StringBuilder idBuilder = new StringBuilder();
        switch (menuPosition) {
            case 1:
            case 5:
                //News
                idBuilder.append("storyid='");
                idBuilder.append(escapeSql(eventId)).append("'");
                break;
            
            case 2:
                //Photos
                idBuilder.append("Photo_ID='");
                idBuilder.append(escapeSql(eventId)).append("'");
                break;
            case 3:
            case 4:
            case 58:
            case 59:
            case 60:
                idBuilder.append("id='");
                idBuilder.append(escapeSql(eventId)).append("'");
                break;
            case 8:
            case 50:
            case 51:
                // These menus match the event as a substring of articleurl.
                idBuilder.append("articleurl" + " LIKE '%");
                idBuilder.append(escapeSql(eventId)).append("%'");
                break;
            default:
                return null;
        }
        return idBuilder.toString();
    }
    
    /**
     * The search branch passes true to buildSearchSelection with args from buildSelectionArgs,
     * while the favorites branch uses a fixed clause with no args.
     */
    public Cursor queryItems() {
        Cursor cursor;
                // Search takes precedence over an advanced search's hits, then favorites, then the
                // normal browse selection. markItemRead must run the same query so that page
                // positions index the same rows.
                cursor =  isSearch ? getContentResolver().query(
                        CmsContract.getEndpointUri(menuPosition),
                        null, FeedQueries.buildSearchSelection(menuPosition, searchString, true), FeedQueries.buildSelectionArgs(menuPosition, searchString), null)
                        : hitKeys != null ? FeedQueries.queryAdvancedSearch(this, menuPosition, advSearchUrl, hitKeys)
                        : showFavorite ? getContentResolver().query(
                        CmsContract.getEndpointUri(menuPosition),
                        null, "showFavorite = 'y'", null, null) :
                        getContentResolver().query(CmsContract.getEndpointUri(menuPosition), null,
                                FeedQueries.buildFavoriteSelection(menuPosition,
                                        searchString, showFavorite, withinFifty), FeedQueries.buildSelectionArgs(menuPosition, searchString), null);
		return cursor;
    }

     /**
      * Uses searchString itself as the raw selection clause; used for homeNews launches, and a
      * null search_string extra selects every row.
      */
     public Cursor queryFavorites() {
        Cursor cursor = getContentResolver().query (CmsContract.getEndpointUri(menuPosition),
                null, searchString,
                null, null);
        return cursor;
    }

    /**
     * Builds a LIKE pattern against the menu's key column in the endpoint 77 table, e.g. menu 3
     * with eventId 42 gives VideoKey LIKE '%42%'. Menus 59 and 60 share FeaturedVideoKey, 58
     * matches audiourl, and unlisted menus get null.
     */
    public final String buildKeySelection() {
        // Escaped once up front so every branch appends the same quoted value.
        String value = escapeSql(eventId);
        StringBuilder keyBuilder = new StringBuilder();
        switch (menuPosition) {
            case 1:
                //News
                keyBuilder.append("NewsKey LIKE '%");
                keyBuilder.append(value).append("%'");
                break;
            case 2:
                //Photos
                keyBuilder.append("PhotoKey LIKE '%");
                keyBuilder.append(value).append("%'");
                break;
            case 3:
                //Videos
                keyBuilder.append("VideoKey LIKE '%");
                keyBuilder.append(value).append("%'");
                break;
            case 4:
                //socialmedia
                keyBuilder.append("SocialKey LIKE '%");
                keyBuilder.append(value).append("%'");
                break;
            case 5:
                keyBuilder.append("PressKey LIKE '%");
                keyBuilder.append(value).append("%'");
                break;
            case 8:
            	keyBuilder.append("OdKey LIKE '%");
                keyBuilder.append(value).append("%'");
            break;
            case 50:
            	keyBuilder.append("MaradminKey LIKE '%");
                keyBuilder.append(value).append("%'");
                break;
            case 51:
            	keyBuilder.append("AlmarKey LIKE '%");
                keyBuilder.append(value).append("%'");
                break;
            case 58:
            	keyBuilder.append("audiourl LIKE '%");
                keyBuilder.append(value).append("%'");
                break;
            case 59:
            	keyBuilder.append("FeaturedVideoKey LIKE '%");
                keyBuilder.append(value).append("%'");
                break;
            case 60:
            	keyBuilder.append("FeaturedVideoKey LIKE '%");
                keyBuilder.append(value).append("%'");
                break;
            default:
                return null;
        }
        return keyBuilder.toString();
    }
    
    /**
     * Returns the first column of the first row matching buildIdSelection; 0 when nothing matches
     * or when any exception is thrown and printed.
     */
    public Integer getFirstRecordId(Context context) {
        int res = 0;
        try {
            Cursor cursor = context.getContentResolver().query(
                    CmsContract.getEndpointUri(menuPosition), null,
                    buildIdSelection(), null, null);
            if (cursor.getCount() != 0) {
                if (cursor.moveToFirst()) {
                    res = cursor.getInt(0);
                }
            }

            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }
    
    public void setupPager() {
       try {
           Cursor cursor;
           // The query chosen here must match markItemRead's choice so page positions refer to the
           // same rows.
           if(homeNews)
        	   cursor=queryFavorites();
           else
        	   cursor=queryItems();		
		
                // With no rows, no count, title or adapter is set and the pager stays empty.
                if ((cursor != null) && (cursor.getCount() > 0)) {
                	totalCount = cursor.getCount();
                    if (menuPosition == 2 || menuPosition == 73) {

                        backButtonLayout.setVisibility (View.VISIBLE);
                        // Shows a one-based counter, e.g. itemPosition 0 with 12 rows shows "1 of
                        // 12".
                        backText.setText(""+(itemPosition+1)+" of "+ totalCount);
                        setTitle("Back");

                        ColorDrawable colorDrawable = new ColorDrawable(ContextCompat.getColor(this,
                                R.color.black));
                        // Alpha 100 out of 255 makes the black action bar background translucent
                        // over the photo.
                        colorDrawable.setAlpha(100);
                        ActionBar actionBar = Objects.requireNonNull(getActionBar());
                        actionBar.setBackgroundDrawable(colorDrawable);

                    } else {
                        setTitle("Back");
                    }
                    pagerAdapter = new DetailPagerAdapter(
                            getSupportFragmentManager());
                    pager.setAdapter (pagerAdapter);
                    // Set after setAdapter so the pager opens on the page the user tapped rather
                    // than page 0.
                    pager.setCurrentItem(itemPosition);
                    // Added after setCurrentItem, so the listener gets no callback for the first
                    // page; its constructor marks that page instead.
                    pager.addOnPageChangeListener(new PageChangeListener(itemPosition));
                    ActionBar actionBar = getActionBar();
                    actionBar.setDisplayHomeAsUpEnabled(true);    
                }
		

            if (isFromPush) {
                // A push launch shows just one page, the event itself.
                totalCount = 1;
                pagerAdapter.notifyDataSetChanged();
                try {
                    ContentValues values = new ContentValues();
                    Uri uri = CmsContract.getEndpointUri(61);
                    // Marks the notification row at endpoint 61 whose id equals eventId as read.
                    values.put("isReadNotification", "1");
                    getContentResolver().update(uri,
                            values, "id='" + escapeSql(eventId) + "'",null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (cursor != null)
            cursor.close();
       } catch (Exception e) {
           e.printStackTrace();
       }
    }

    /**
     * Keeps the counter text and the static itemPosition in step with swipes and marks each newly
     * shown page.
     */
    public class PageChangeListener implements ViewPager.OnPageChangeListener {

        public PageChangeListener(int position) {
             markItemRead(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Only menus 2 and 73 show the counter, matching the layout setup in setupPager.
            if (menuPosition == 2 || menuPosition == 73) {
                backText.setText(""+(position+1)+" of "+ totalCount);
            }
            // Stored in the static field so the current page is known outside the pager.
            itemPosition = position;
            // Menus 2 and 8 skip marking on swipe; only the first page shown is marked for them.
            if (menuPosition != 2 && menuPosition != 8) {
                markItemRead(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        /**
         * Re-runs the same query as setupPager so position maps to the same row, then reads the
         * menu's title column from that row; an out-of-range position does nothing.
         */
        public void markItemRead(int position) {
            try {

                Cursor cursor ;
                if (homeNews)
                	cursor=queryFavorites();
                else
                	cursor=queryItems();
                if (cursor.moveToPosition(position)) {

                	CmsContract.getDisplayName(menuPosition);
                	String title =
                          cursor.getString(cursor.getColumnIndex(CmsContract.getTitleField(menuPosition)));
                	
                	cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
       
    }
    
   
}
