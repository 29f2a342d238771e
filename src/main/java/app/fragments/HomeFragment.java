/*
 * Builds the home screen: a two-column asymmetric grid of image news stories read from a content
 * provider, plus two auto-advancing ViewPager sliders whose page counts come from provider row
 * counts. onCreateView feeds cached payloads from row _id 1 of endpoint 77 to three background
 * merge tasks and, on first run, fires four network requests. Their callbacks
 * (onAsyncTaskComplete, onSuccessJson) store results and rebuild counts, grid and sliders in that
 * order. Each slider is driven by a Handler-posted Runnable that reschedules itself and moves a
 * position counter from its animation listener, and onDestroyView removes both callbacks. The
 * static counts are shared with the nested SliderPagerAdapter, whose getCount reads them.
 */
package app.fragments;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.cms.data.CmsContract;
import app.cms.sync.JsonMergeTask;
import app.cms.sync.VolleyJsonRequest;
import app.cms.sync.XmlMergeTask;
import app.ribbon.adapter.RibbonAdapter;
import app.ribbon.adapter.RibbonListAdapter;

import com.felipecsl.asymmetricgridview.library.Utils;
import com.felipecsl.asymmetricgridview.library.widget.AsymmetricGridView;
import com.felipecsl.asymmetricgridview.library.widget.AsymmetricGridViewAdapter;
import com.google.firebase.FirebaseApp;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.renrania.mil.DetailActivity;
import com.renrania.mil.R;
import com.renrania.mil.interfaces.IVolleyJsonResponce;
import com.renrania.mil.interfaces.OnAsyncTaskCompleteListener;
import com.renrania.mil.model.DemoItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Used to hold the home screen fragment.
 */
public class HomeFragment extends Fragment implements OnAsyncTaskCompleteListener, ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener, IVolleyJsonResponce {
    public final String logTag = HomeFragment.class.getSimpleName();
    /**
     * Static, so every instance and SliderPagerAdapter see the same values; loadSliderCounts
     * writes them, and the runnables use them to wrap.
     */
    public static int twitterSliderCount;
    public static int homeSliderCount;

    public Animation twitterAnimation;
    public Animation homeAnimation;

    public ProgressBar progressBar;
    public AsymmetricGridView gridView;

    public ViewPager twitterSlider;
    public ViewPager homeSlider;
    public PagerAdapter sliderAdapter;

    /**
     * Progress of the three merge tasks started in onCreateView; onAsyncTaskComplete compares all
     * three to decide when every task has finished and succeeded.
     */
    public int successCount, expectedRequests, completedRequests = 0;
    public String searchString = null;

    public Handler twitterHandler;

    public List<DemoItem> items = new ArrayList<>();
    public RibbonListAdapter gridAdapter;
    /**
     * Static and never cleared here; key 1 is set to true once all merge tasks in
     * onAsyncTaskComplete have succeeded.
     */
    public static SparseBooleanArray finishedTasks = new SparseBooleanArray();

    /**
     * Next page the twitter runnable shows. It is raised when each slide animation ends, reset to
     * 0 on reaching twitterSliderCount, and also set by onPageSelected when the twitter slider
     * changes page.
     */
    public int twitterSliderPosition = -1;

    public KProgressHUD progressDialog;
    /**
     * First-run counters for the four requests in onCreateView; onSuccessJson dismisses the dialog
     * only when responses and successes both reach firstRunExpected.
     */
    public int firstRunResponses;
    public int firstRunExpected;
    public int firstRunSuccesses;


    // Advances the twitter slider every 10 seconds
    public Runnable twitterSliderRunnable = new Runnable() {
        @Override
        public void run() {

            Log.i(logTag, "currentItem 0");

            twitterSlider.startAnimation(twitterAnimation);
            // A new listener replaces the old one on every tick, so only one is attached. The page
            // is shown when the animation starts and the counter moves on when it ends.
            twitterAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    try {
                        // Wraps before display once past the last slide. With 5 slides, the timer
                        // shows positions 0 to 4 and then 0 again.
                        if (twitterSliderPosition >= twitterSliderCount) {
                            twitterSliderPosition = 0;
                        }
                        twitterSlider.setCurrentItem(twitterSliderPosition);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // For example, position 2 shows slide 2 at animation start and becomes 3 here,
                    // so the next tick shows slide 3.
                    twitterSliderPosition++;
                }
            });
            // Reschedules itself, so the loop keeps running until onDestroyView removes this callback.
            twitterHandler.postDelayed(twitterSliderRunnable, 10000);
        }
    };
    public Handler homeHandler;
    public int homeSliderPosition = -1;
    // Advances the home slider every 7 seconds
    public Runnable homeSliderRunnable = new Runnable() {
        @Override
        public void run() {

            Log.i(logTag, "currentItem 0");

            homeSlider.startAnimation(homeAnimation);
            homeAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // When homeSliderCount is 0 this resets the position to 0 on every tick.
                    if (homeSliderPosition >= homeSliderCount) {
                        homeSliderPosition = 0;
                    }
                    try {
                        homeSlider.setCurrentItem(homeSliderPosition);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    homeSliderPosition++;
                }
            });
            // Reschedules itself; only removeCallbacks in onDestroyView stops it.
            homeHandler.postDelayed(homeSliderRunnable, 7000);
        }
    };


    public TabLayout tabLayout;
    public String headline;
    public String storyDate;
    public String monthYear;
    public String medium;
    public String dayOfMonth;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_footer, container, false);

        try {
            gridView = view.findViewById(R.id.listView);
            View headerView = LayoutInflater.from(getContext()).inflate(R.layout.home_header, gridView, false);
            gridView.addHeaderView(headerView);
            progressBar = view.findViewById(R.id.progress);
            homeSlider = view.findViewById(R.id.vpHomeSlider);
            twitterSlider = view.findViewById(R.id.vpTwitterSlider);
            tabLayout = view.findViewById(R.id.tab_layout);

            // The NewsKey, fromLeft and SocialKey columns of row _id 1 feed merge tasks of types
            // 1, 21 and 4. A null activity or cursor throws here, and the outer catch returns the
            // view without any of the setup below.
            Cursor c = Objects.requireNonNull(getActivity()).getContentResolver().query(CmsContract.getEndpointUri(77), null, "_id='1'", null, null);

            if (c.moveToFirst()) {
                completedRequests = 0;
                successCount = 0;
                expectedRequests = 0;
                // Matches the three tasks started below. If the row is missing, no tasks run and
                // the counters keep their earlier values.
                expectedRequests = 3;

                // The tasks run in parallel on the thread pool, so onAsyncTaskComplete calls can
                // arrive in any order.
                new XmlMergeTask(getActivity(), this, Integer.parseInt("1"), c.getString(c.getColumnIndex("NewsKey")), false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                new XmlMergeTask(getActivity(), this, Integer.parseInt("21"), c.getString(c.getColumnIndex("fromLeft")), false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                new JsonMergeTask(getActivity(), this, Integer.parseInt("4"), c.getString(c.getColumnIndex("SocialKey")), null, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
            c.close();

            // Counts must be loaded before setupSliders, because its adapters read them. The grid
            // shows what the provider holds now, and the task callbacks rebuild it later.
            loadSliderCounts();
            loadNewsItems(savedInstanceState);
            setupSliders();

            SharedPreferences prefs = getActivity().getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE);
            // onSuccessJson clears this flag on the first successful response, not after all four.
            boolean isFirst = prefs.getBoolean("isFirstRun", true);
            if (isFirst) {

                firstRunResponses = 0;
                firstRunSuccesses = 0;
                firstRunExpected = 0;
                // The switch in onSuccessJson handles the same ids (58, 2, 50, 51) as type
                // strings.
                firstRunExpected = 4;
                showProgressDialog();
                new VolleyJsonRequest(getActivity(), this, 58, getString(R.string.audioUrl), 1);
                new VolleyJsonRequest(getActivity(), this, 2, getString(R.string.photosUrl), 1);
                new VolleyJsonRequest(getActivity(), this, 50, getString(R.string.msgMaradminUrl), 1);
                new VolleyJsonRequest(getActivity(), this, 51, getString(R.string.msgAlmarUrl), 1);

            }

            //Initialize Analytics
            FirebaseAnalytics.getInstance(getActivity());

            // Throws when no Firebase app is set up, and the outer catch then skips
            // setHasOptionsMenu(true). (The Crashlytics presence check that followed is left out:
            // Crashlytics is not in the build.)
            FirebaseApp firebaseApp = FirebaseApp.getInstance();

            // Only reached if every step above completes without throwing.
            setHasOptionsMenu(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (twitterHandler != null) {
            // Without this, the self-posting runnables would keep firing after the view is gone
            // and would touch sliders of a destroyed view.
            twitterHandler.removeCallbacks(twitterSliderRunnable);
        }
        if (homeHandler != null) {
            homeHandler.removeCallbacks(homeSliderRunnable);
        }

    }

    @Override
    public void onSuccessJson(String json, String type) {
        // Any single success clears the flag, so a later launch skips the first-run requests even
        // if others did not succeed.
        getActivity().getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE).edit().putBoolean("isFirstRun", false).apply();

        firstRunResponses++;
        firstRunSuccesses++;
        // Only successes advance these counters and onFailureJson is empty, so after a failed
        // request the dialog stays up until the user cancels it, which setCancellable(true)
        // allows.
        if ((firstRunExpected == firstRunResponses) && (firstRunExpected == firstRunSuccesses)) {
            progressDialog.dismiss();
        }
        Uri uri = CmsContract.getEndpointUri(77);
        ContentValues most = new ContentValues();

        // Types 1, 21 and 23 are parsed again by merge tasks. Type 4 matches the outer case but
        // has no inner case, so it does nothing. Types 2 and 58 are upserted into row _id 1 of
        // endpoint 77, and 50 and 51 go to the JsonXmlResponse preferences.
        switch (type) {
            case "1":
            case "4":
            case "21":
            case "23":
                try {
                    switch (Integer.parseInt(type)) {

                        case 23:
                            new JsonMergeTask(getActivity(), this, Integer.parseInt(type), json, null, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                            break;
                        case 1:
                        case 21:
                            new XmlMergeTask(getActivity(), this, Integer.parseInt(type), json, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);//xml

                            break;

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "2":
                most.put("PhotoKey", json);
                // Updates the row if it exists, otherwise inserts one. The values carry no _id, so
                // the inserted row's id is whatever the provider assigns.
                if (CmsContract.hasRecords(getActivity(), uri, "_id='1'")) {
                    Objects.requireNonNull(getActivity()).getContentResolver().update(uri, most, "_id='1'", null);
                } else {
                    Objects.requireNonNull(getActivity()).getContentResolver().insert(uri, most);
                }
                break;
            case "50":
                getActivity().getSharedPreferences("JsonXmlResponse", Context.MODE_PRIVATE).edit().putString("MaradminKey", json).apply();
                break;
            case "51":
                getActivity().getSharedPreferences("JsonXmlResponse", Context.MODE_PRIVATE).edit().putString("AlmarKey", json).apply();
                break;
            case "58":
                most.put("audiourl", json);
                if (CmsContract.hasRecords(getActivity(), uri, "_id='1'")) {
                    Objects.requireNonNull(getActivity()).getContentResolver().update(uri, most, "_id='1'", null);
                } else {
                    Objects.requireNonNull(getActivity()).getContentResolver().insert(uri, most);
                }
                break;

        }


    }

    public void showProgressDialog() {

        try {
            Context mContext = getActivity();
            // The field is assigned only after show() succeeds; if anything throws first,
            // progressDialog keeps its earlier value.
            KProgressHUD mProgressDialog = new KProgressHUD(mContext);
            mProgressDialog.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            mProgressDialog.setLabel("Please wait");
            mProgressDialog.setDetailsLabel("Fetching data");
            mProgressDialog.setCancellable(true);
            mProgressDialog.animationSpeed = 2;
            mProgressDialog.setDimAmount(0.5F);
            mProgressDialog.show();
            this.progressDialog = mProgressDialog;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void loadNewsItems(Bundle savedInstanceState) { //news

        Cursor c = null;
        try {

            int id;
            // Column span of the item in the two-column grid: 1 or 2.
            int w = 1;

            c = queryNewsCursor();
            int count = c.getCount();
            items.clear();
            progressBar.setVisibility(View.VISIBLE);
            for (int k = 0; k < count; k++) {

                // Every third item, and a trailing unpaired item, is shown double width
                if (k % 3 == 2 || k == count - 1 && count % 3 != 2) {
                    w = 2;
                } else if (k % 3 != 2) {
                    w = 1;
                }


                Math.random();
                Math.random();

                try {
                if (c.moveToPosition(k)) {
                    // headline, storyDate and medium are fields rather than locals, so when
                    // moveToPosition returns false they still hold the previous row's values.
                    id = Integer.parseInt(c.getString(c.getColumnIndex("storyid"))); //story ID
                    headline = c.getString(c.getColumnIndex("headline")); //headline
                    storyDate = c.getString(c.getColumnIndex("storydate")); //date
                    String byline = c.getString(c.getColumnIndex("byline")); //byline
                    String fsText = c.getString(c.getColumnIndex("fullstory")); //full description
                    medium = c.getString(c.getColumnIndex("medium")); //medium
                    String dateline = c.getString(c.getColumnIndex("dateline")); //dateline
                    String articleUrl = c.getString(c.getColumnIndex("articleurl"));
                    int imageCount = Integer.parseInt(c.getString(c.getColumnIndex("imagecount")));
                    String images = c.getString(c.getColumnIndex("images"));
                    String requestUrl = c.getString(c.getColumnIndex("withinFifty"));
                    String sFavItem = c.getString(c.getColumnIndex("showFavorite"));

                }

                // A null storydate throws here, and the row is skipped.
                String[] dateParse = storyDate.split(" ");

                String dateOnly = dateParse[0];
                // storydate is split on a space and its first part parsed as yyyy-MM-dd, then
                // reformatted as "MMM dd yyyy". monthYear becomes the upper-cased month, a comma
                // and the year; dayOfMonth becomes the two-digit day. format1 uses the default
                // locale for month names.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                SimpleDateFormat format1 = new SimpleDateFormat("MMM dd yyyy");
                Date date;
                try {
                    date = sdf.parse(dateOnly);
                    System.out.println(date);
                    System.out.println(sdf.format(date));
                    String input = format1.format(date);
                    String[] dateValue = input.split(" ");
                    String first = dateValue[0];
                    String second = dateValue[1];
                    String array = dateValue[2];
                    monthYear = first.toUpperCase() + ", " + array;
                    dayOfMonth = second;

                } catch (ParseException e) {
                    e.printStackTrace();
                }

                if (medium != null && (medium.toLowerCase(Locale.ENGLISH).contains(".jpg") || medium.toLowerCase(Locale.ENGLISH).contains(".png"))) {

                    DemoItem item = new DemoItem(w, 1, medium, headline, dayOfMonth, monthYear, 0);
                    items.add(item);

                }
                } catch (Exception e) {
                    e.printStackTrace();
                }


                // The last row hides the progress bar; an empty cursor hides it after the loop.
                if (k == count - 1) {
                    progressBar.setVisibility(View.GONE);
                }
            }
            if (count == 0) {
                progressBar.setVisibility(View.GONE);
            }


            // When the fragment is recreated from saved state, the adapter is built without the
            // list that was just filled.
            if (savedInstanceState == null) {
                gridAdapter = new RibbonAdapter(getActivity(), items);
            } else {
                gridAdapter = new RibbonAdapter(getActivity());
            }

            gridView.setRequestedColumnCount(2);
            // refreshGridAdapter already installs an adapter; the one below replaces it after the
            // spacing is set.
            refreshGridAdapter();
            gridView.setRequestedHorizontalSpacing(Utils.dpToPx(Objects.requireNonNull(getActivity()), 3.0F));
            gridView.setAdapter(new AsymmetricGridViewAdapter(getActivity(), gridView, gridAdapter));
            gridView.setDebugging(true);
            gridView.setOnItemClickListener(this);
            int columnWidth = gridView.getColumnWidth();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }

    }

    public final void refreshGridAdapter() {
        // Passes the current reordering setting back in unchanged; determineColumns then
        // recomputes the columns for the two requested.
        gridView.setAllowReordering(gridView.isAllowReordering());
        gridView.setRequestedColumnCount(2);
        gridView.determineColumns();
        gridView.setAdapter(new AsymmetricGridViewAdapter(getActivity(), gridView, gridAdapter));

    }


    public final void setupSliders() {

        try {

            // New adapters on each call pick up fresh static counts. The field ends up holding the
            // twitter adapter.
            sliderAdapter = new SliderPagerAdapter(getChildFragmentManager(), 21);
            homeSlider.setAdapter(sliderAdapter);
            // Removing before adding keeps repeated setupSliders calls from onAsyncTaskComplete
            // from stacking duplicate listeners.
            homeSlider.removeOnPageChangeListener(this);
            homeSlider.addOnPageChangeListener(this);
            tabLayout.setupWithViewPager(homeSlider, true);

            sliderAdapter = new SliderPagerAdapter(getChildFragmentManager(), 4);
            twitterSlider.setAdapter(sliderAdapter);
            twitterSlider.removeOnPageChangeListener(this);
            twitterSlider.addOnPageChangeListener(this);

            homeAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.twitter);
            homeAnimation.setDuration(800);
            // The old handler's pending post must be removed before the handler is replaced, or
            // two loops would run. The direct run() shows a slide at once, and the next one
            // follows 7 seconds later.
            if (homeHandler != null) {
                homeHandler.removeCallbacks(homeSliderRunnable);
            }
            homeHandler = new Handler();
            homeSliderRunnable.run();

            twitterAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.twitter);
            twitterAnimation.setDuration(1000);
            if (twitterHandler != null) {
                twitterHandler.removeCallbacks(twitterSliderRunnable);
            }
            twitterHandler = new Handler();
            twitterSliderRunnable.run();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onPageSelected(int position) {
        // Both sliders register this fragment, so only a page the twitter slider now shows sets
        // the twitter position.
        if (twitterSlider.getCurrentItem() == position) {
            twitterSliderPosition = position;
        }
    }

    @Override
    public void onAsyncTaskComplete(int audioType) {
        // successCount grows only for audioType 2, so the final reload below needs all three
        // completions to report 2; each type-2 completion also rebuilds everything at once.
        completedRequests++;
        if (audioType == 2) {
            Log.i(logTag, "Line Count:" + successCount);
            Log.i(logTag, "Success Count:" + successCount);
            successCount++;
            loadSliderCounts();
            loadNewsItems(null); //change data
            setupSliders();

        }

        if ((expectedRequests == completedRequests) && (expectedRequests == successCount)) {
            try {
                // append assumes the key sorts after existing keys; with key 1 it adds or sets
                // that entry.
                finishedTasks.append(1, true);

            } catch (Exception e) {
                e.printStackTrace();
            }
            loadSliderCounts();
            loadNewsItems(null); //change data
            setupSliders();
        }
    }

    @Override
    public void onFailureJson(int audioType, String request) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        int itemId;
        // The cursor is read only to log the row id. DetailActivity gets the grid position and the
        // same where clause, so it can query the same rows.
        Cursor c = queryNewsCursor();
        try {

            if (c != null) {
                System.out.println("position===>" + position);
                if (c.moveToFirst()) {
                    c.moveToPosition(position);
                    itemId = Integer.parseInt(c.getString(c.getColumnIndex("_id")));
                    System.out.println("position===>" + itemId);
                }
            }


            // Same clause as queryNewsCursor, so positions line up with the grid's source rows.
            searchString = "medium IS NOT NULL AND withinFifty LIKE 'y' AND (medium LIKE '%.jpg%' OR medium LIKE '%.png%')";
            Intent i = new Intent(getActivity(), DetailActivity.class);
            i.putExtra("MenuPosition", 1);
            i.putExtra("position", position);
            i.putExtra("search_string", searchString);
            i.putExtra("fromSearch", false);
            i.putExtra("HomeNews", true);
            i.putExtra("showFavorite", false);
            startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }


    }

    public final Cursor queryNewsCursor() {
        ContentResolver cr = Objects.requireNonNull(getActivity()).getContentResolver();
        // Keeps rows with a non-null medium naming a jpg or png and withinFifty matching 'y';
        // loadNewsItems and onItemClick both rely on this.
        String where = "medium IS NOT NULL AND withinFifty LIKE 'y' AND (medium LIKE '%.jpg%' OR medium LIKE '%.png%')";
        return cr.query(CmsContract.getEndpointUri(1), null, where, null, null);
    }

    public final void loadSliderCounts() { //Important: count news slider and twitter slider
        Cursor c = null;
        Cursor twitterCursor = null;
        try {
            ContentResolver cr = Objects.requireNonNull(getActivity()).getContentResolver();
            // Home count is every row of endpoint 21; twitter count is endpoint 4 rows whose type
            // is twitter. If a query throws, the counts keep their previous values.
            c = cr.query(CmsContract.getEndpointUri(21), null, null, null, null);

            homeSliderCount = c.getCount();
            twitterCursor = cr.query(CmsContract.getEndpointUri(4), null, "type='twitter'", null, null);
            twitterSliderCount = twitterCursor.getCount();
            Log.i(logTag, "Cache found Updating Adapter");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
            if (twitterCursor != null) {
                twitterCursor.close();
            }
        }

    }

    public static class SliderPagerAdapter extends FragmentStatePagerAdapter {
        public int sliderType;

        @SuppressLint("WrongConstant")
        public SliderPagerAdapter(FragmentManager fm, int type) {
            // 1 equals BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, so only the visible page is resumed;
            // passing a literal is what the suppressed lint check would flag.
            super(fm, 1);
            this.sliderType = type;
        }

        @Override
        public int getCount() {

            // Reads the static counts on every call; setupSliders builds new adapters rather than
            // notifying these.
            if (sliderType == 21) {
                return homeSliderCount;
            }
            return twitterSliderCount;
        }

        /** One HomeFragment2 page: a home slide (type 21) or a tweet (type 4) at position. */
        @Override
        public Fragment getItem(int position) {
            Fragment page = new HomeFragment2();
            Bundle args = new Bundle();
            args.putInt("MenuPosition", sliderType);
            args.putInt("position", position);
            page.setArguments(args);
            return page;
        }

    }

}
