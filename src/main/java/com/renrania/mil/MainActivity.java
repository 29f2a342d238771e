/*
 * Hosts the main screen: a navigation drawer, a five-item footer and a custom toolbar around one
 * content frame whose fragment is replaced on each choice. Drawer picks go through
 * selectMenuPosition, which stores a Runnable in pendingNavigation; that Runnable runs once the
 * drawer closes, or right after onCreate for the first page. Bell, search, back and footer taps go
 * through onClick and replace the fragment at once. Both paths call updateToolbarForPosition,
 * which records currentPosition and shows or hides toolbar views for a numeric mode. Shared state
 * lives in static view fields, in the "Preferences", "PREFERENCE", "RIBBONFRAGMENT" and
 * "SocialPref" preference files, and in content-provider rows.
 */
package com.renrania.mil;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import app.base.common.log.ErrorLogger;
import app.ribbon.DrawerListAdapter;
import app.cms.data.CmsContract;
import app.fitness.cft.FitnessTabFragment;
import app.fragments.FeedQueries;
import app.fragments.HomeFragment;
import app.fragments.MainTabsFragment;
import app.fragments.MediaTabsFragment;
import app.fragments.SettingsFragment;
import app.fragments.TabbedNewsFragment;
import app.fragments.VideoTabsFragment;
import app.ribbon2.AddedRibbonFragment;
import app.ribbon2.RibbonListFragment;

import com.renrania.mil.interfaces.OnClickSearch;
import com.renrania.mil.provider.CmsProvider;

import java.util.ArrayList;

/**
 * Implements View.OnClickListener so the bell, search, back and all ten footer views share the
 * single onClick switch. Implements OnClickSearch so another component can report a position
 * through onClickPosition.
 */
public class MainActivity extends AppCompatActivity implements
        View.OnClickListener, OnClickSearch {
    public DrawerLayout drawerLayout;
    public ListView drawerList;
    /**
     * Built in onCreate as an anonymous subclass whose onDrawerClosed runs pendingNavigation.
     * onPostCreate and onConfigurationChanged call it without a null check, so it must exist
     * before they run.
     */
    public ActionBarDrawerToggle drawerToggle;
    /**
     * Holds the last value passed to setTitle, which selectMenuPosition sets from menuTitles.
     */
    public CharSequence pageTitle;

    public boolean isFirstLaunch = true;

    /**
     * Bottom bar holding the five icon and label pairs. PFT/CFT and Settings hide it, and every
     * other page branch sets it visible again.
     */
    public LinearLayout footerLayout;
    /**
     * Footer icons. The icon for the current page gets R.color.title and the rest get
     * R.color.gray. The fitness icon leads to Messages, not to PFT/CFT.
     */
    public ImageView videoIcon, fitnessIcon, homeIcon, socialIcon, photoIcon;
    /**
     * Footer labels, recolored in step with the icon of the same name each time a page is chosen.
     */
    public TextView videoLabel, fitnessLabel, homeLabel, socialLabel, photoLabel;

    /**
     * Read from the launching intent's "isFromPush" extra and false when there are no extras.
     * Footer taps read this field. selectMenuPosition reads its own parameter of the same name,
     * which shadows the field.
     */
    public boolean isFromPush;
    /**
     * Page switch queued by selectMenuPosition. onDrawerClosed or the end of onCreate posts it and
     * sets it back to null, so each queued switch runs at most once.
     */
    public Runnable pendingNavigation;

    /**
     * The handler in place before the first MainActivity replaced it. It is static and assigned
     * only while null, so a later onCreate wraps this same handler and not the previous wrapper.
     * Without the null check the wrappers would chain.
     */
    private static Thread.UncaughtExceptionHandler systemHandler;


    /**
     * Static, like the toolbar views below. Each onCreate overwrites it with the newest activity's
     * view, and the page branches and updateToolbarForPosition act on whatever instance was bound
     * last.
     */
    public static TextView toolbarTitle;

    /**
     * Drawer rows in order. A row's index is the position handed to selectMenuPosition: index 8
     * "Services" opens a web page, and index 11 "Ribbon Rack" opens the ribbon list. setTitle
     * indexes this array with that position, so positions outside 0..13 fail there.
     */
    public static String[] menuTitles = {
            "Home", "News", "Photos", "Marines TV", "Marine Minute Audio", "Social Pulse",
            "Press Releases", "Messages", "Services", "Orders & Directives", "PFT/CFT", "Ribbon Rack",
            "Favorites", "Settings"
    };
    /**
     * One icon per title, in the same order and length (14). The drawer uses this set once the
     * "isRibbonFirst" flag has been turned off.
     */
    public int[] menuIconsDefault = {
            R.drawable.ic_new_home_ft_unchk,
            R.drawable.ic_new_news_v,
            R.drawable.ic_new_photo_ft_unchk,
            R.drawable.ic_new_video_ft_unchk,
            R.drawable.ic_audio,
            R.drawable.ic_new_sp_v,
            R.drawable.ic_new_press_v,
            R.drawable.ic_new_msg_v,
            R.drawable.ic_new_service_v,
            R.drawable.ic_new_od_v,
            R.drawable.ic_new_fitness_v,
            R.drawable.ic_ribbon_bw,
            R.drawable.ic_fav_plus,
            R.drawable.ic_new_setting_v
    };
    /**
     * Identical to menuIconsDefault except at index 11, which uses ic_ribbon in place of
     * ic_ribbon_bw. onCreate shows this set while "isRibbonFirst" in "PREFERENCE" is still true.
     */
    public int[] menuIconsRibbon = {
            R.drawable.ic_new_home_ft_unchk,
            R.drawable.ic_new_news_v,
            R.drawable.ic_new_photo_ft_unchk,
            R.drawable.ic_new_video_ft_unchk,
            R.drawable.ic_audio,
            R.drawable.ic_new_sp_v,
            R.drawable.ic_new_press_v, R.drawable.ic_new_msg_v,
            R.drawable.ic_new_service_v,
            R.drawable.ic_new_od_v,
            R.drawable.ic_new_fitness_v,
            R.drawable.ic_ribbon, R.drawable.ic_fav_plus,
            R.drawable.ic_new_setting_v

    };

    /**
     * Trailing arrow for each of the 14 rows. Every entry is the same drawable, and the array
     * length must match menuTitles for the adapter.
     */
    public int[] menuArrowIcons = {
            R.drawable.ic_go_drawer, R.drawable.ic_go_drawer,
            R.drawable.ic_go_drawer, R.drawable.ic_go_drawer,
            R.drawable.ic_go_drawer, R.drawable.ic_go_drawer,
            R.drawable.ic_go_drawer, R.drawable.ic_go_drawer,
            R.drawable.ic_go_drawer, R.drawable.ic_go_drawer,
            R.drawable.ic_go_drawer, R.drawable.ic_go_drawer,
            R.drawable.ic_go_drawer, R.drawable.ic_go_drawer
    };

    /**
     * Holds the last mode passed to updateToolbarForPosition, or a value set through
     * onClickPosition. The bell checks it for 62, and the search tap saves it as BackPosition. It
     * starts at 1 until a mode is applied.
     */
    public int currentPosition = 1;

    /**
     * Assigned in this file only by the services branch of selectMenuPosition.
     * onOptionsItemSelected compares it with 0.
     */
    public int selectedMenuItem = -1; // Selected menu item. No selection by default.

    public static Toolbar toolbar;
    /**
     * Toolbar containers looked up in onCreate. updateToolbarForPosition switches them between
     * VISIBLE and GONE for each mode.
     */
    public static RelativeLayout notificationCountLayout, fitnessLayout, tbSearchLayout;
    /**
     * One badge serves two counts: unread notifications in mode 0 and selected ribbons in mode 62.
     */
    public static TextView ribbonCountView;
    /**
     * Toolbar icons looked up by id in onCreate. backIcon and hamburgerIcon swap places when mode
     * 111 is entered or left.
     */
    public static ImageView bellIcon, searchIcon, tbMarineIcon, apftSaveIcon, apftNextIcon, apftDeleteIcon, backIcon, hamburgerIcon;
    /**
     * Visible only in mode 111. Each check change replaces the content with
     * AddedRibbonFragment.newInstance(isChecked).
     */
    public static ToggleButton ribbonEditToggle;

    /**
     * Order matters here. Views are bound and listeners set before the first page is chosen. The
     * drawer toggle is registered before selectMenuPosition queues that page, and the queued page
     * is posted at the end, so it runs after onCreate returns.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences appPrefs;
        appPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Read once here and passed to FitnessTabFragment as its "is Altitude" argument when
        // PFT/CFT opens. A preference change is seen only at the next onCreate.
        isAltitudeEnabled = appPrefs.getBoolean("is Altitude", false);

        Bundle bundle = getIntent().getExtras();
        // Without extras, isFromPush keeps its default false and all pages use their plain
        // variants.
        if (bundle != null) {
            isFromPush = bundle.getBoolean("isFromPush");
        }

        setContentView(R.layout.activity_main);

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        // If any lookup or setup step below throws, the rest of this block is skipped, including
        // setSupportActionBar. The exception is only printed, and onCreate continues with the
        // drawer and footer setup.
        try {
            notificationCountLayout = (RelativeLayout) findViewById(R.id.rl_notificationCount);
            fitnessLayout = (RelativeLayout) findViewById(R.id.rl_Fitness);
            tbSearchLayout = (RelativeLayout) findViewById(R.id.rl_TBSearch);
            ribbonCountView = (TextView) findViewById(R.id.tv_badgeNotifications);
            bellIcon = (ImageView) findViewById(R.id.iv_bellIcon);
            searchIcon = (ImageView) findViewById(R.id.iv_Search);
            toolbarTitle = findViewById(R.id.tv_toolbarTitle);
            tbMarineIcon = findViewById(R.id.iv_TBMarine);
            apftSaveIcon = findViewById(R.id.iv_APFTsave);
            apftNextIcon = findViewById(R.id.iv_APFTNext);
            ribbonEditToggle = findViewById(R.id.tb_RibbonEdi);
            apftDeleteIcon = findViewById(R.id.iv_APFTdelete);
            backIcon = findViewById(R.id.iv_Back);
            hamburgerIcon = findViewById(R.id.iv_Hamberger);
            // Set the unread notification count
            ribbonCountView.setText(String.valueOf(getUnreadCount()));

            bellIcon.setOnClickListener(this);
            searchIcon.setOnClickListener(this);
            backIcon.setOnClickListener(this);

            // Runs on every change, including the setChecked(false) made by mode 111 when the
            // toggle was checked. Each change commits a fresh replace of content_frame.
            ribbonEditToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    Fragment ribbonRackFragment =
                            AddedRibbonFragment.newInstance(isChecked);
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit);
                    fragmentTransaction.replace(R.id.content_frame, ribbonRackFragment);
                    fragmentTransaction.commit();
                }
            });

            // Makes the custom toolbar the support action bar through the delegate, so the drawer
            // toggle below can attach to it.
            getDelegate().setSupportActionBar(toolbar);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Fade in the content view.
        View v = findViewById(android.R.id.content);
        // The home_fade_in animation is loaded but its duration is overridden to 1800 ms. It plays
        // on the whole content view, toolbar and footer included.
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.home_fade_in);
        anim.setDuration(1800);
        v.startAnimation(anim);

        // Instantiate drawer layout/list.
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        footerLayout = (LinearLayout) findViewById(R.id.ll_footer);
        drawerList = (ListView) findViewById(R.id.list_view_drawer);
        videoIcon = (ImageView) findViewById(R.id.iv_video);
        fitnessIcon = (ImageView) findViewById(R.id.iv_fitness);
        homeIcon = (ImageView) findViewById(R.id.iv_home);
        socialIcon = (ImageView) findViewById(R.id.iv_social);
        photoIcon = (ImageView) findViewById(R.id.iv_photo);
        videoLabel = (TextView) findViewById(R.id.tv_video);
        fitnessLabel = (TextView) findViewById(R.id.tv_fitness);
        homeLabel = (TextView) findViewById(R.id.tv_home);
        socialLabel = (TextView) findViewById(R.id.tv_social);
        photoLabel = (TextView) findViewById(R.id.tv_photo);

        /* footer click event listener start*/
        videoIcon.setOnClickListener(this);
        fitnessIcon.setOnClickListener(this);
        homeIcon.setOnClickListener(this);
        socialIcon.setOnClickListener(this);
        photoIcon.setOnClickListener(this);
        videoLabel.setOnClickListener(this);
        fitnessLabel.setOnClickListener(this);
        homeLabel.setOnClickListener(this);
        socialLabel.setOnClickListener(this);
        photoLabel.setOnClickListener(this);

        // The starting footer marks Home as current, which matches the default saved position 0
        // that opens the home page.
        videoIcon.setImageAlpha(ContextCompat.getColor(this, R.color.gray));
        fitnessIcon.setImageAlpha(ContextCompat.getColor(this, R.color.gray));
        homeIcon.setImageAlpha(ContextCompat.getColor(this, R.color.title));
        socialIcon.setImageAlpha(ContextCompat.getColor(this, R.color.gray));
        photoIcon.setImageAlpha(ContextCompat.getColor(this, R.color.gray));

        videoLabel.setTextColor(ContextCompat.getColor(this, R.color.gray));
        fitnessLabel.setTextColor(ContextCompat.getColor(this, R.color.gray));
        homeLabel.setTextColor(ContextCompat.getColor(this, R.color.title));
        socialLabel.setTextColor(ContextCompat.getColor(this, R.color.gray));
        photoLabel.setTextColor(ContextCompat.getColor(this, R.color.gray));

        // Load the drawer shadow
        final Drawable shadow = drawerLayout.getContext().getDrawable(R.drawable.drawer_shadow);

        DrawerListAdapter myAdapter;
        Boolean isFirst;
        // "PREFERENCE" is a different file from the "Preferences" file cleared further down, so
        // this flag survives that clear. It turns false only when the ribbon page is opened, from
        // drawer index 11 or the back icon.
        SharedPreferences mPrefPreference = getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE);
        isFirst = mPrefPreference.getBoolean("isRibbonFirst", true);

        if (isFirst) {
            //Icon Change in case of ribbon first time only
            myAdapter = new DrawerListAdapter(getBaseContext(), menuTitles, menuIconsRibbon, menuArrowIcons);
        } else {
            //Normal Icons otherwise
            myAdapter = new DrawerListAdapter(getBaseContext(), menuTitles, menuIconsDefault, menuArrowIcons);
        }
        // The adapter takes the titles, the chosen icon set and the arrows as parallel arrays of
        // 14 entries each.
        drawerList.setAdapter(myAdapter);

        // Each row tap ends in selectMenuPosition with isFromPush false.
        drawerList.setOnItemClickListener(new DrawerItemClickListener());

        // Opens or closes the start drawer by hand. Mode 111 hides this icon and shows backIcon in
        // its place.
        findViewById(R.id.iv_Hamberger).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawerLayout.isDrawerOpen(Gravity.START)) {
                    drawerLayout.closeDrawer(Gravity.START);
                } else {
                    drawerLayout.openDrawer(Gravity.START);
                }
            }
        });

        // Set the menu toggle button
        drawerToggle = new ActionBarDrawerToggle(this,
                drawerLayout,
                toolbar,
                R.string.drawer_open,
                R.string.drawer_close) {

            @Override
            public void onDrawerStateChanged(int newState) {
                int selectedItem = drawerList.getCheckedItemPosition();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // The queued page runs only after the close animation has finished, so the
                // fragment swap starts once the drawer is out of the way. Setting the field to
                // null stops a later close from running it again.
                if (pendingNavigation != null) {
                    // Posting rather than calling run() directly defers the work to a later
                    // message on the main thread's queue.
                    new Handler().post(pendingNavigation);
                    pendingNavigation = null; // Cleanup.
                }
            }

            @Override
            public void onDrawerOpened(View drawerView) {
            }
        };

        // This must be read before the clear below. Reversing the two steps would always yield 0
        // and open Home.
        Integer savedMenuPosition = getSavedMenuPosition();
        // Clear preferences
        SharedPreferences prefs = getSharedPreferences("Preferences", MODE_PRIVATE);
        // Wipes MenuPosition and BackPosition, so a stored position applies to this start only.
        // commit() writes synchronously before onCreate continues.
        prefs.edit().clear().commit();

        // Register the drawer toggle as a drawer listener
        if (drawerToggle != null) {
            drawerLayout.addDrawerListener(drawerToggle);
        }

        // Runs only on a fresh start. When the activity is recreated, the fragment manager
        // restores the content fragment itself and no page is queued.
        if (savedInstanceState == null) {
            /* Select default menu item */
            selectMenuPosition(savedMenuPosition, isFromPush);
        }

        // The drawer starts closed, so the first page is posted from here and not from a close
        // event. The null check skips this on recreation and for position 8, which queues nothing.
        if (pendingNavigation != null) {
            new Handler().post(pendingNavigation);
            pendingNavigation = null; // Cleanup.
        }

        // Replaces the handler for every thread in the process. On a crash it clears
        // "Preferences", so the next start finds no saved menu position or BackPosition, and then
        // passes the crash on to the handler that was installed before this activity.
        if (systemHandler == null) {
            systemHandler = Thread.getDefaultUncaughtExceptionHandler();
        }
        // Installed again on every onCreate. The new wrapper replaces the previous one, and every
        // wrapper forwards to the same saved systemHandler.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                // Clear preferences
                SharedPreferences prefs = getSharedPreferences("Preferences", MODE_PRIVATE);
                // commit() is synchronous, so the clear is written before the crash is passed on;
                // apply() would only schedule it.
                prefs.edit().clear().commit();
                // When no handler existed before the first replacement, the crash is not forwarded
                // anywhere.
                if (systemHandler != null) {
                    systemHandler.uncaughtException(thread, e);
                }
            }
        });
    }

    /**
     * Drawer index 8 starts WebViewActivity right away. Every other index queues a Runnable that
     * picks the toolbar mode, title, footer highlight and fragment, then commits a replace of
     * content_frame. Indexes and toolbar modes differ: index 7 (Messages) uses mode 50 and index
     * 10 (PFT/CFT) uses mode 102. Any exception is printed and the method returns.
     */
    public final void selectMenuPosition(final int position, final boolean isFromPush) {

        try {
            int currentMenuItem = getSavedMenuPosition();
            // Close drawer menu.
            drawerLayout.closeDrawer(drawerList, true);

            // services
            if (position == 8) {
                // The URL comes from the servicesUrl string resource, with an empty "title" extra.
                // No page is queued and no drawer row is checked, so the current fragment stays
                // underneath.
                Intent intent = new Intent(MainActivity.this, WebViewActivity.class);
                String getServiceUrl = getString(R.string.servicesUrl);
                intent.putExtra("url", getServiceUrl);
                intent.putExtra("title", "");
                startActivity(intent);
                selectedMenuItem = position;
            } else {
                // Store selection to state.
                // We'll wait until drawer menu is closed
                // to execute our desired action.
                pendingNavigation = new Runnable() {
                    @Override
                    public void run() {
                        // f stays null only when a branch fails to build one, for example Settings
                        // throwing or createFragmentForPosition returning null. In that case the
                        // current content is left in place.
                        Fragment f = null;
                        Cursor c;
                        Uri endpointId;
                        switch (position) {
                            case 0:
                                // Mode 0 hides toolbarTitle and shows the logo and bell badge, so
                                // the "Home" text set next is not on screen.
                                updateToolbarForPosition(0);
                                toolbarTitle.setText("Home");
                                // Footer highlight for Home: the home icon and label use
                                // R.color.title, and the other four use R.color.gray.
                                videoIcon.setImageAlpha(ContextCompat.getColor(MainActivity.this, R.color.gray));
                                fitnessIcon.setImageAlpha(ContextCompat.getColor(MainActivity.this, R.color.gray));
                                homeIcon.setImageAlpha(ContextCompat.getColor(MainActivity.this, R.color.title));
                                socialIcon.setImageAlpha(ContextCompat.getColor(MainActivity.this, R.color.gray));
                                photoIcon.setImageAlpha(ContextCompat.getColor(MainActivity.this, R.color.gray));
                                videoLabel.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.gray));
                                fitnessLabel.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.gray));
                                homeLabel.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.title));
                                socialLabel.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.gray));
                                photoLabel.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.gray));

                                // HomeFragment receives an empty arguments bundle.
                                f = new HomeFragment();
                                Bundle homeBundle = new Bundle();
                                f.setArguments(homeBundle);
                                footerLayout.setVisibility(View.VISIBLE);
                                break;
                            case 1:
                                // News first recomputes a "distance" value for every row of the
                                // endpoint it reads, then builds the feed fragment.
                                updateToolbarForPosition(1);
                                toolbarTitle.setText("News");
                                // lastMenuPosition has just been set to 1, so the first branch
                                // below is the one taken from this case. The branch for 5 and the
                                // null fallback apply only when the field holds another value at
                                // that check.
                                lastMenuPosition = position;

                                try {
                                    if (lastMenuPosition == 1) {
                                        c = queryContentCursor(1);
                                        endpointId = CmsContract.getEndpointUri(1);
                                    } else if (lastMenuPosition == 5) {
                                        c = queryContentCursor(5);
                                        endpointId = CmsContract.getEndpointUri(5);
                                    } else {
                                        c = null;
                                        endpointId = null;
                                    }

                                    // A null cursor skips the update loop, and the fragment is
                                    // still built below.
                                    if (c != null) {
                                        try {
                                        while (c.moveToNext()) {
                                            String storyId = c.getString(c.getColumnIndex("storyid"));
                                            // parseDouble throws on a null or non-numeric latitude
                                            // or longitude. The outer catch then logs it, the
                                            // remaining rows are skipped, finally closes the
                                            // cursor, and the feed fragment is still created.
                                            Double lat2 = Double.parseDouble(c.getString(c.getColumnIndex("latitude")));
                                            Double lng2 = Double.parseDouble(c.getString(c.getColumnIndex("longitude")));
                                            Double distance = 0.0;

                                            // Both coordinates must be non-zero. A row with
                                            // latitude or longitude exactly 0.0 keeps distance 0.0
                                            // and skips the calculation.
                                            if (lat2 != 0.0 && lng2 != 0.0) {
                                                Location locationB = new Location("");

                                                locationB.setLatitude(lat2);
                                                locationB.setLongitude(lng2);

                                                // The reference point is fixed at latitude 0.0,
                                                // longitude 0.0, so each distance is measured from
                                                // there.
                                                Location locationA = new Location("");

                                                locationA.setLatitude(0.0);
                                                locationA.setLongitude(0.0);

                                                // Distance in miles
                                                distance = locationA.distanceTo(locationB) * 0.000621371;
                                            }

                                            // distanceTo returns meters, and the factor
                                            // 0.000621371 turns them into miles. A story at
                                            // latitude 0, longitude 1 lies about 111,320 m from
                                            // the reference, so about 69.2 is stored.
                                            ContentValues updateValues = new ContentValues();
                                            updateValues.put("distance", distance);
                                            // Each row is matched by its storyid, quoted inside
                                            // the where clause, on the same endpoint the cursor
                                            // came from.
                                            String whereClause = "storyid='" + storyId + "'";
                                            int count = getContentResolver().update(endpointId, updateValues, whereClause, null);
                                        }
                                        } finally {
                                            // The finally block closes the cursor even when
                                            // parsing a row throws.
                                            c.close();
                                        }
                                    }

                                } catch (Exception ex) {
                                    ErrorLogger.logError(ex);
                                }

                                // A push start gets the paged variant, with true as the third
                                // argument and 0 as the fourth. Otherwise the plain feed fragment
                                // for position 1 is built.
                                if (isFromPush) {
                                    f = FeedQueries.createPagedFragment(position, false, true, 0);
                                } else {
                                    f = FeedQueries.createFragment(position, false);
                                }

                                // News highlights no footer item, so all five icons and labels go
                                // gray.
                                footerLayout.setVisibility(View.VISIBLE);
                                /* footer icon color*/
                                videoIcon.setImageAlpha(ContextCompat.getColor(MainActivity.this, R.color.gray));
                                fitnessIcon.setImageAlpha(ContextCompat.getColor(MainActivity.this, R.color.gray));
                                homeIcon.setImageAlpha(ContextCompat.getColor(MainActivity.this, R.color.gray));
                                socialIcon.setImageAlpha(ContextCompat.getColor(MainActivity.this, R.color.gray));
                                photoIcon.setImageAlpha(ContextCompat.getColor(MainActivity.this, R.color.gray));

                                videoLabel.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.gray));
                                fitnessLabel.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.gray));
                                homeLabel.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.gray));
                                socialLabel.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.gray));
                                photoLabel.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.gray));
                                break;
                            case 2:
                                // Photos uses mode 2 and createFragmentForPosition(2), which
                                // builds a MediaTabsFragment. A push start is not treated
                                // differently here.
                                updateToolbarForPosition(2);
                                toolbarTitle.setText("Photos");
                                videoIcon.setImageAlpha(ContextCompat.getColor(MainActivity.this, R.color.gray));
                                fitnessIcon.setImageAlpha(ContextCompat.getColor(MainActivity.this, R.color.gray));
                                homeIcon.setImageAlpha(ContextCompat.getColor(MainActivity.this, R.color.gray));
                                socialIcon.setImageAlpha(ContextCompat.getColor(MainActivity.this, R.color.gray));
                                photoIcon.setImageAlpha(ContextCompat.getColor(MainActivity.this, R.color.title));
                                videoLabel.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.gray));
                                fitnessLabel.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.gray));
                                homeLabel.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.gray));
                                socialLabel.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.gray));
                                photoLabel.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.title));

                                f = MainActivity.this.createFragmentForPosition(position);
                                footerLayout.setVisibility(View.VISIBLE);
                                break;
                            case 3:
                                updateToolbarForPosition(3);
                                toolbarTitle.setText("Marines TV");
                                videoIcon.setImageAlpha(ContextCompat.getColor(MainActivity.this, R.color.title));
                                fitnessIcon.setImageAlpha(ContextCompat.getColor(MainActivity.this, R.color.gray));
                                homeIcon.setImageAlpha(ContextCompat.getColor(MainActivity.this, R.color.gray));
                                socialIcon.setImageAlpha(ContextCompat.getColor(MainActivity.this, R.color.gray));
                                photoIcon.setImageAlpha(ContextCompat.getColor(MainActivity.this, R.color.gray));
                                videoLabel.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.title));
                                fitnessLabel.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.gray));
                                homeLabel.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.gray));
                                socialLabel.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.gray));
                                photoLabel.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.gray));

                                // A push start gets a VideoTabsFragment from its no-argument
                                // constructor, with an "isFromPush" argument. Otherwise
                                // createFragmentForPosition(3) uses the two-argument constructor
                                // with false.
                                if (isFromPush) {

                                    f = new VideoTabsFragment();
                                    Bundle bundle = new Bundle();
                                    bundle.putBoolean("isFromPush", true);
                                    f.setArguments(bundle);
                                } else {
                                    f = MainActivity.this.createFragmentForPosition(position);
                                }
                                footerLayout.setVisibility(View.VISIBLE);
                                break;

                            case 5:
                                // From here on, drawer indexes and the ids passed on no longer
                                // match. Index 5 uses mode and feed id 4, 6 uses 5, 9 uses 8, and
                                // 4 uses 58.
                                updateToolbarForPosition(4);
                                toolbarTitle.setText("Social Pulse");

                                videoIcon.setImageAlpha(ContextCompat.getColor(MainActivity.this, R.color.gray));
                                fitnessIcon.setImageAlpha(ContextCompat.getColor(MainActivity.this, R.color.gray));
                                homeIcon.setImageAlpha(ContextCompat.getColor(MainActivity.this, R.color.gray));
                                socialIcon.setImageAlpha(ContextCompat.getColor(MainActivity.this, R.color.title));
                                photoIcon.setImageAlpha(ContextCompat.getColor(MainActivity.this, R.color.gray));
                                videoLabel.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.gray));
                                fitnessLabel.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.gray));
                                homeLabel.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.gray));
                                socialLabel.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.title));
                                photoLabel.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.gray));

                                // A push start resumes at "SocialPos" from "SocialPref", passed as
                                // the fourth argument. Without a stored value it is 0.
                                if (isFromPush) {
                                    SharedPreferences preferences = getSharedPreferences("SocialPref", Context.MODE_PRIVATE);
                                    int socialPulsePos = preferences.getInt("SocialPos", 0);
                                    f = FeedQueries.createPagedFragment(4, false, true, socialPulsePos);
                                } else {
                                    f = FeedQueries.createFragment(4, false);
                                }
                                footerLayout.setVisibility(View.VISIBLE);
                                break;

                            case 6:
                                // Press releases use mode 5 and feed id 5, and no footer item is
                                // highlighted.
                                updateToolbarForPosition(5);
                                toolbarTitle.setText("Press Release");
                                videoIcon.setImageAlpha(ContextCompat.getColor(MainActivity.this, R.color.gray));
                                fitnessIcon.setImageAlpha(ContextCompat.getColor(MainActivity.this, R.color.gray));
                                homeIcon.setImageAlpha(ContextCompat.getColor(MainActivity.this, R.color.gray));
                                socialIcon.setImageAlpha(ContextCompat.getColor(MainActivity.this, R.color.gray));
                                photoIcon.setImageAlpha(ContextCompat.getColor(MainActivity.this, R.color.gray));
                                videoLabel.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.gray));
                                fitnessLabel.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.gray));
                                homeLabel.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.gray));
                                socialLabel.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.gray));
                                photoLabel.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.gray));

                                if (isFromPush) {
                                    f = FeedQueries.createPagedFragment(5, false, true, 0);

                                } else {
                                    f = FeedQueries.createFragment(5, false);
                                }
                                footerLayout.setVisibility(View.VISIBLE);

                                break;

                            case 7:
                                // Messages runs in mode 50, and the footer highlight goes to the
                                // fitness icon and label. A tap on that same footer pair in
                                // onClick also opens Messages.
                                updateToolbarForPosition(50);
                                toolbarTitle.setText("Messages");
                                if (isFromPush) {
                                    // A push start passes the drawer index (7) as "position"
                                    // together with "isFromPush". The footer path in onClick
                                    // passes 50 instead.
                                    f = new MainTabsFragment();
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("position", position);
                                    bundle.putBoolean("isFromPush", true);
                                    f.setArguments(bundle);
                                } else {
                                    f = MainActivity.this.createFragmentForPosition(50);
                                }

                                footerLayout.setVisibility(View.VISIBLE);
                                videoIcon.setImageAlpha(ContextCompat.getColor(MainActivity.this, R.color.gray));
                                fitnessIcon.setImageAlpha(ContextCompat.getColor(MainActivity.this, R.color.title));
                                homeIcon.setImageAlpha(ContextCompat.getColor(MainActivity.this, R.color.gray));
                                socialIcon.setImageAlpha(ContextCompat.getColor(MainActivity.this, R.color.gray));
                                photoIcon.setImageAlpha(ContextCompat.getColor(MainActivity.this, R.color.gray));

                                videoLabel.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.gray));
                                fitnessLabel.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.title));
                                homeLabel.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.gray));
                                socialLabel.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.gray));
                                photoLabel.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.gray));
                                break;

                            case 9:

                                // Orders use mode 8 and feed id 8, with the same push and plain
                                // split as the other feeds.
                                updateToolbarForPosition(8);
                                toolbarTitle.setText("Orders");
                                videoIcon.setImageAlpha(ContextCompat.getColor(MainActivity.this, R.color.gray));
                                fitnessIcon.setImageAlpha(ContextCompat.getColor(MainActivity.this, R.color.gray));
                                homeIcon.setImageAlpha(ContextCompat.getColor(MainActivity.this, R.color.gray));
                                socialIcon.setImageAlpha(ContextCompat.getColor(MainActivity.this, R.color.gray));
                                photoIcon.setImageAlpha(ContextCompat.getColor(MainActivity.this, R.color.gray));
                                videoLabel.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.gray));
                                fitnessLabel.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.gray));
                                homeLabel.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.gray));
                                socialLabel.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.gray));
                                photoLabel.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.gray));

                                if (isFromPush) {
                                    f = FeedQueries.createPagedFragment(8, false, true, 0);

                                } else {
                                    f = FeedQueries.createFragment(8, false);
                                }
                                footerLayout.setVisibility(View.VISIBLE);

                                break;
                            case 10:

                                // Mode 102 shows fitnessLayout in the toolbar. This page and
                                // Settings are the only two that hide the footer.
                                updateToolbarForPosition(102);
                                toolbarTitle.setText("PFT/CFT");
                                videoIcon.setImageAlpha(ContextCompat.getColor(MainActivity.this, R.color.gray));
                                fitnessIcon.setImageAlpha(ContextCompat.getColor(MainActivity.this, R.color.gray));
                                homeIcon.setImageAlpha(ContextCompat.getColor(MainActivity.this, R.color.gray));
                                socialIcon.setImageAlpha(ContextCompat.getColor(MainActivity.this, R.color.gray));
                                photoIcon.setImageAlpha(ContextCompat.getColor(MainActivity.this, R.color.gray));
                                videoLabel.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.gray));
                                fitnessLabel.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.gray));
                                homeLabel.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.gray));
                                socialLabel.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.gray));
                                photoLabel.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.gray));

                                footerLayout.setVisibility(View.GONE);
                                f = new FitnessTabFragment();

                                Bundle fitnessPresetBundle = new Bundle();
                                // Carries the "is Altitude" preference value read in onCreate.
                                fitnessPresetBundle.putBoolean("is Altitude", isAltitudeEnabled);

                                f.setArguments(fitnessPresetBundle);
                                break;
                            case 11:
                                // Before creating RibbonListFragment, this branch marks isTBTFrag
                                // true and isFBFFrag false in "RIBBONFRAGMENT". It also turns off
                                // "isRibbonFirst", so onCreate uses menuIconsDefault from then on.
                                updateToolbarForPosition(62);
                                toolbarTitle.setText("RIBBONS");
                                SharedPreferences mPrefTabFragment = getSharedPreferences("RIBBONFRAGMENT", Context.MODE_PRIVATE);
                                mPrefTabFragment.edit().putBoolean("isTBTFrag", true).commit();

                                SharedPreferences mPrefForFBF = getSharedPreferences("RIBBONFRAGMENT", Context.MODE_PRIVATE);
                                mPrefForFBF.edit().putBoolean("isFBFFrag", false).commit();

                                f = new RibbonListFragment();
                                SharedPreferences mPrefPreference = getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE);
                                // commit() writes synchronously. The back-icon case in onClick
                                // writes the same three keys with apply().
                                mPrefPreference.edit().putBoolean("isRibbonFirst", false).commit();
                                footerLayout.setVisibility(View.VISIBLE);
                                try {
                                    // Swapping the adapter now shows the ribbon_bw icon at index
                                    // 11 at once, without waiting for the next onCreate.
                                    drawerList.setAdapter(new DrawerListAdapter(getBaseContext(), menuTitles, menuIconsDefault, menuArrowIcons));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                break;

                            case 12:
                                // Favorites runs in mode 101 and leaves the footer colors
                                // untouched, so the previous highlight stays.
                                updateToolbarForPosition(101);
                                toolbarTitle.setText("Favorites");
                                f = new TabbedNewsFragment();
                                footerLayout.setVisibility(View.VISIBLE);
                                break;
                            case 13:
                                // If anything here throws, f stays null and no transaction is
                                // committed. The previous page then remains under whatever toolbar
                                // mode was already set.
                                try {
                                    updateToolbarForPosition(103);
                                    toolbarTitle.setText("Settings");
                                    f = new SettingsFragment();
                                    footerLayout.setVisibility(View.GONE);
                                } catch (Exception ex) {
                                    ErrorLogger.logError(ex);
                                }

                                break;
                            // Drawer index 4 and the value 58 share this branch. Both use mode 58
                            // and feed id 58.
                            case 4:
                            case 58:
                                updateToolbarForPosition(58);
                                toolbarTitle.setText("Marine Minute");
                                videoIcon.setImageAlpha(ContextCompat.getColor(MainActivity.this, R.color.gray));
                                fitnessIcon.setImageAlpha(ContextCompat.getColor(MainActivity.this, R.color.gray));
                                homeIcon.setImageAlpha(ContextCompat.getColor(MainActivity.this, R.color.gray));
                                socialIcon.setImageAlpha(ContextCompat.getColor(MainActivity.this, R.color.gray));
                                photoIcon.setImageAlpha(ContextCompat.getColor(MainActivity.this, R.color.gray));
                                videoLabel.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.gray));
                                fitnessLabel.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.gray));
                                homeLabel.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.gray));
                                socialLabel.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.gray));
                                photoLabel.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.gray));

                                if (isFromPush) {
                                    f = FeedQueries.createPagedFragment(58, false, true, 0);

                                } else {
                                    f = FeedQueries.createFragment(58, false);
                                }

                                footerLayout.setVisibility(View.VISIBLE);

                                break;
                            default:
                                // Any other position falls back to the home page
                                updateToolbarForPosition(0);
                                // The footer highlight matches case 0, with Home marked.
                                videoIcon.setImageAlpha(ContextCompat.getColor(MainActivity.this, R.color.gray));
                                fitnessIcon.setImageAlpha(ContextCompat.getColor(MainActivity.this, R.color.gray));
                                homeIcon.setImageAlpha(ContextCompat.getColor(MainActivity.this, R.color.title));
                                socialIcon.setImageAlpha(ContextCompat.getColor(MainActivity.this, R.color.gray));
                                photoIcon.setImageAlpha(ContextCompat.getColor(MainActivity.this, R.color.gray));
                                videoLabel.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.gray));
                                fitnessLabel.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.gray));
                                homeLabel.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.title));
                                socialLabel.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.gray));
                                photoLabel.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.gray));

                                // Same fragment and footer as case 0. Only the title text step is
                                // absent, and mode 0 hides that view anyway.
                                f = new HomeFragment();
                                Bundle defaultHomeBundle = new Bundle();
                                f.setArguments(defaultHomeBundle);
                                footerLayout.setVisibility(View.VISIBLE);
                                break;
                        }

                        // The replace is not added to the back stack, so Back does not return to
                        // the previous page and the pop animations are not played by this
                        // transaction.
                        if (null != f) {
                            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                            fragmentTransaction.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit);
                            fragmentTransaction.replace(R.id.content_frame, f);
                            fragmentTransaction.commit();
                        }

                    } // run()
                };

                // Highlight the selected item and update the title
                drawerList.setItemChecked(position, true);
                // A position outside 0..13, such as 58, throws here. The catch prints it, but
                // pendingNavigation is already stored and still runs when posted.
                setTitle(menuTitles[position]);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Counts the rows whose isReadNotification column is '0'. The result is 0 when there are none
     * or when the query throws; the ordering clause does not change the count.
     */
    public final int getUnreadCount() {
        int unReadNotificationCount = 0;
        try {
            Uri CONTENT_URI = CmsContract.getEndpointUri(61);
            String whereClause = "isReadNotification='0'";
            String orderBy = "notification_rdate DESC";
            Cursor cursor = getContentResolver().query(CONTENT_URI, null, whereClause, null, orderBy);
            // Both branches end with cursor.getCount(); the empty case is simply written out as 0.
            if (cursor.getCount() == 0) {
                //No Data
                unReadNotificationCount = 0;
            } else {
                unReadNotificationCount = cursor.getCount();
            }
            cursor.close();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return unReadNotificationCount;
    }

    /**
     * Unlike selectMenuPosition, this commits its fragment immediately, without a drawer wait, and
     * does not change the drawer's checked row. Search, home, and the bell outside ribbon mode
     * leave f null and skip the shared transaction at the end.
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        Fragment f = null;

        switch (viewId) {
            //Show Search page
            case R.id.iv_Search:
                // BackPosition and the "position" extra both carry currentPosition, for example 62
                // on the ribbon page. BackPosition lasts until the next onCreate or a crash clears
                // "Preferences".
                SharedPreferences preferences = this.getSharedPreferences("Preferences", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt("BackPosition", currentPosition);
                editor.commit();

                Intent search = new Intent(MainActivity.this, SearchResultsActivity.class);
                search.putExtra("position", currentPosition);
                startActivity(search);

                // The keyboard is hidden through the focused view's window token. When nothing has
                // focus, a new unattached View stands in and its token is null.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                View v = getCurrentFocus();
                if (v == null)
                    v = new View(this);

                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                break;

            // Show notifications or Added Ribbon in ribbon page
            case R.id.iv_bellIcon:
                // Mode 62 turns the bell into a ribbon-rack button. In any other mode it opens
                // notification history.
                if (currentPosition == 62) {
                    try {
                        Uri ribbonAdded = CmsContract.getEndpointUri(62);
                        String selection = "ribbon_selected = 'Y'";
                        Cursor cRibbonAdded = getContentResolver().query(ribbonAdded, null, selection, null, null);
                        // Counts the rows with ribbon_selected = 'Y'. With none, only a toast is
                        // shown and the page stays.
                        int ribbonAddedCount = cRibbonAdded.getCount();
                        cRibbonAdded.close();
                        if (ribbonAddedCount > 0) {
                            // Mode 111 calls setChecked(false) on the edit toggle. If the toggle
                            // was checked, its listener commits newInstance(false) first, and the
                            // transaction below then replaces that with another
                            // newInstance(false).
                            updateToolbarForPosition(111);
                            f = AddedRibbonFragment.newInstance(false);
                        } else {
                            Toast.makeText(this, "No Ribbon added to Ribbon Rack.", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    // NotificationHistoryActivity receives "position" 59, and this activity
                    // finishes, so it is no longer in the task beneath the history screen.
                    Intent showNotificationHistory = new Intent(this, NotificationHistoryActivity.class);
                    showNotificationHistory.putExtra("position", 59);
                    startActivity(showNotificationHistory);
                    finish();
                }
                break;

            //Footer Click Evernt
            case R.id.iv_video:
            case R.id.tv_video:
                // Same choice as drawer index 3, but committed at once. Exceptions are printed and
                // leave f as far as it was built.
                try {
                    updateToolbarForPosition(3);
                    toolbarTitle.setText("Marines TV");
                    videoIcon.setImageAlpha(ContextCompat.getColor(MainActivity.this, R.color.title));
                    fitnessIcon.setImageAlpha(ContextCompat.getColor(MainActivity.this, R.color.gray));
                    homeIcon.setImageAlpha(ContextCompat.getColor(MainActivity.this, R.color.gray));
                    socialIcon.setImageAlpha(ContextCompat.getColor(MainActivity.this, R.color.gray));
                    photoIcon.setImageAlpha(ContextCompat.getColor(MainActivity.this, R.color.gray));
                    videoLabel.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.title));
                    fitnessLabel.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.gray));
                    homeLabel.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.gray));
                    socialLabel.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.gray));
                    photoLabel.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.gray));

                    if (isFromPush) {
                        f = new VideoTabsFragment();
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isFromPush", true);
                        f.setArguments(bundle);
                    } else {
                        f = MainActivity.this.createFragmentForPosition(3);
                    }

                    footerLayout.setVisibility(View.VISIBLE);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case R.id.iv_fitness:
            case R.id.tv_fitness:
                // The fitness footer item opens Messages in mode 50, mirroring drawer index 7. The
                // push bundle here carries position 50, not 7.
                updateToolbarForPosition(50);
                toolbarTitle.setText("Messages");
                if (isFromPush) {
                    f = new MainTabsFragment();
                    Bundle bundle = new Bundle();
                    int position = 50;
                    bundle.putInt("position", position);
                    bundle.putBoolean("isFromPush", true);
                    f.setArguments(bundle);
                } else {
                    f = MainActivity.this.createFragmentForPosition(50);
                }

                footerLayout.setVisibility(View.VISIBLE);

                videoIcon.setImageAlpha(ContextCompat.getColor(MainActivity.this, R.color.gray));
                fitnessIcon.setImageAlpha(ContextCompat.getColor(MainActivity.this, R.color.title));
                homeIcon.setImageAlpha(ContextCompat.getColor(MainActivity.this, R.color.gray));
                socialIcon.setImageAlpha(ContextCompat.getColor(MainActivity.this, R.color.gray));
                photoIcon.setImageAlpha(ContextCompat.getColor(MainActivity.this, R.color.gray));

                videoLabel.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.gray));
                fitnessLabel.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.title));
                homeLabel.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.gray));
                socialLabel.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.gray));
                photoLabel.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.gray));
                break;
            case R.id.iv_home:
            case R.id.tv_home:
                // Home is shown by starting a new MainActivity and finishing this one. The new
                // instance runs onCreate and opens the saved menu position. The color changes
                // below apply to the activity being finished.
                Intent intent = new Intent(MainActivity.this, MainActivity.class);
                startActivity(intent);
                finish();

                videoIcon.setImageAlpha(ContextCompat.getColor(MainActivity.this, R.color.gray));
                fitnessIcon.setImageAlpha(ContextCompat.getColor(MainActivity.this, R.color.gray));
                homeIcon.setImageAlpha(ContextCompat.getColor(MainActivity.this, R.color.title));
                socialIcon.setImageAlpha(ContextCompat.getColor(MainActivity.this, R.color.gray));
                photoIcon.setImageAlpha(ContextCompat.getColor(MainActivity.this, R.color.gray));
                videoLabel.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.gray));
                fitnessLabel.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.gray));
                homeLabel.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.title));
                socialLabel.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.gray));
                photoLabel.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.gray));
                footerLayout.setVisibility(View.VISIBLE);
                Integer savedMenuPosition = getSavedMenuPosition();
                break;

            case R.id.iv_social:
            case R.id.tv_social:
                // The social footer uses mode 4 and feed id 4, as drawer index 5 does, including
                // the "SocialPos" resume for push starts.
                updateToolbarForPosition(4);
                toolbarTitle.setText("Social Pulse");

                videoIcon.setImageAlpha(ContextCompat.getColor(MainActivity.this, R.color.gray));
                fitnessIcon.setImageAlpha(ContextCompat.getColor(MainActivity.this, R.color.gray));
                homeIcon.setImageAlpha(ContextCompat.getColor(MainActivity.this, R.color.gray));
                socialIcon.setImageAlpha(ContextCompat.getColor(MainActivity.this, R.color.title));
                photoIcon.setImageAlpha(ContextCompat.getColor(MainActivity.this, R.color.gray));
                videoLabel.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.gray));
                fitnessLabel.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.gray));
                homeLabel.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.gray));
                socialLabel.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.title));
                photoLabel.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.gray));
                footerLayout.setVisibility(View.VISIBLE);

                if (isFromPush) {
                    SharedPreferences preferences2 = getSharedPreferences("SocialPref", Context.MODE_PRIVATE);
                    int socialPulsePos = preferences2.getInt("SocialPos", 0);
                    f = FeedQueries.createPagedFragment(4, false, true, socialPulsePos);
                } else {
                    f = FeedQueries.createFragment(4, false);
                }
                Integer savedMenuPosition1 = getSavedMenuPosition();
                break;

            case R.id.iv_photo:
            case R.id.tv_photo:
                updateToolbarForPosition(2);
                toolbarTitle.setText("Photos");
                videoIcon.setImageAlpha(ContextCompat.getColor(MainActivity.this, R.color.gray));
                fitnessIcon.setImageAlpha(ContextCompat.getColor(MainActivity.this, R.color.gray));
                homeIcon.setImageAlpha(ContextCompat.getColor(MainActivity.this, R.color.gray));
                socialIcon.setImageAlpha(ContextCompat.getColor(MainActivity.this, R.color.gray));
                photoIcon.setImageAlpha(ContextCompat.getColor(MainActivity.this, R.color.title));
                videoLabel.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.gray));
                fitnessLabel.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.gray));
                homeLabel.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.gray));
                socialLabel.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.gray));
                photoLabel.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.title));

                footerLayout.setVisibility(View.VISIBLE);
                // Builds MediaTabsFragment directly, the same fragment
                // createFragmentForPosition(2) returns, regardless of isFromPush.
                f = new MediaTabsFragment(this);
                Integer savedMenuPosition2 = getSavedMenuPosition();
                break;
            //Back Button
            case R.id.iv_Back:
                // Leaves mode 111 for mode 62 and reopens the ribbon list with the same preference
                // writes as drawer index 11, here through apply(), which writes asynchronously.
                updateToolbarForPosition(62);
                toolbarTitle.setText("RIBBONS");
                SharedPreferences mPrefTabFragment = getSharedPreferences("RIBBONFRAGMENT", MODE_PRIVATE);
                mPrefTabFragment.edit().putBoolean("isTBTFrag", true).apply();

                SharedPreferences mPrefForFBF = getSharedPreferences("RIBBONFRAGMENT", MODE_PRIVATE);
                mPrefForFBF.edit().putBoolean("isFBFFrag", false).apply();
                f = new RibbonListFragment();
                SharedPreferences mPrefPreference = getSharedPreferences("PREFERENCE", MODE_PRIVATE);
                mPrefPreference.edit().putBoolean("isRibbonFirst", false).apply();
                footerLayout.setVisibility(View.VISIBLE);
                try {
                    drawerList.setAdapter(new DrawerListAdapter(getBaseContext(), menuTitles, menuIconsDefault, menuArrowIcons));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
        }

        // Every case that set f ends here with the same animated replace of content_frame.
        if (null != f) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit);
            fragmentTransaction.replace(R.id.content_frame, f);
            fragmentTransaction.commit();
        }
    }

    /**
     * Row taps always pass isFromPush false, so drawer choices never use the push variants, even
     * in an activity started from a push.
     */
    public class DrawerItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            selectMenuPosition(position, false);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        pageTitle = title;
        // Stores the title, then sets it on the bar that getActionBar() returns.
        getActionBar().setTitle(pageTitle);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Brings the drawer indicator in line with the drawer's restored open or closed state. It
        // relies on drawerToggle having been created in onCreate.
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Forwards the change so the toggle can refresh its indicator for the new configuration.
        drawerToggle.onConfigurationChanged(configuration);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Toggle the drawer when the home button is pressed
        boolean toggled = drawerToggle.onOptionsItemSelected(menuItem);
        // Returns true only when the toggle consumed the tap and selectedMenuItem is not 0.
        // Otherwise the superclass handles the item as well.
        if (toggled && selectedMenuItem != 0) {
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Queries every column and row of the given endpoint. The caller must close the cursor, as the
     * News branch does in its finally block; the resolver may also return null.
     */
    public final Cursor queryContentCursor(int endpointId) {
        Uri uri = CmsContract.getEndpointUri(endpointId);
        return getContentResolver().query(uri, null, null, null, null);
    }

    /**
     * Set to 1 by the News branch and read there right away to choose which endpoint to recompute
     * distances for.
     */
    public int lastMenuPosition = 0;
    /**
     * Loaded in onCreate from the default preferences and forwarded to FitnessTabFragment.
     */
    public boolean isAltitudeEnabled;

    /*
     Returns the saved menu position, 0 by default
     */
    public Integer getSavedMenuPosition() {
        int savedMenuPosition = 0;
        try {
            SharedPreferences preferences = this.getSharedPreferences("Preferences", Context.MODE_PRIVATE);
            // Reads from "Preferences", the same file that onCreate and the crash handler clear,
            // so after a clear this returns 0 and Home opens. An exception is printed and also
            // yields 0.
            savedMenuPosition = preferences.getInt("MenuPosition", 0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return savedMenuPosition;
    }

    /**
     * Maps a mode value to a toolbar layout. Mode 0 is the home look; 1, 2, 3, 5, 8, 50 and 58 are
     * list pages with search; 4, 101 and 103 show only a title; 62 is the ribbon list; 111 is
     * ribbon-rack editing; and 102 is fitness.
     */
    public void updateToolbarForPosition(int position) {
        try {

            // currentPosition is set before the switch, so it changes even for a value with no
            // case, such as 9, which then leaves every toolbar view as it was.
            currentPosition = position;
            switch (position) {
                // Home look: logo and bell badge shown with ic_notification, title hidden, and the
                // badge refreshed from getUnreadCount. The search icon is hidden while its layout
                // stays visible.
                case 0:
                    hamburgerIcon.setVisibility(View.VISIBLE);
                    tbSearchLayout.setVisibility(View.VISIBLE);
                    bellIcon.setImageResource(R.drawable.ic_notification);
                    tbMarineIcon.setVisibility(View.VISIBLE);
                    toolbarTitle.setVisibility(View.GONE);

                    notificationCountLayout.setVisibility(View.VISIBLE);
                    searchIcon.setVisibility(View.GONE);
                    fitnessLayout.setVisibility(View.GONE);
                    ribbonEditToggle.setVisibility(View.GONE);
                    backIcon.setVisibility(View.GONE);

                    ribbonCountView.setText(String.valueOf(getUnreadCount()));
                    break;

                // List pages show the search icon and title and hide the badge and logo. The bell
                // image is not reset here; it goes out of sight with notificationCountLayout.
                case 1:
                case 2:
                case 3:
                case 5:
                case 8:
                case 50:
                case 58:
                    tbSearchLayout.setVisibility(View.VISIBLE);
                    hamburgerIcon.setVisibility(View.VISIBLE);
                    tbMarineIcon.setVisibility(View.GONE);
                    toolbarTitle.setVisibility(View.VISIBLE);
                    notificationCountLayout.setVisibility(View.GONE);
                    fitnessLayout.setVisibility(View.GONE);
                    ribbonEditToggle.setVisibility(View.GONE);
                    backIcon.setVisibility(View.GONE);

                    searchIcon.setVisibility(View.VISIBLE);
                    break;
                // Title-only pages show neither search nor badge. tbSearchLayout keeps whatever
                // visibility the previous mode left.
                case 4:
                case 101:
                case 103:
                    hamburgerIcon.setVisibility(View.VISIBLE);
                    tbMarineIcon.setVisibility(View.GONE);
                    ribbonEditToggle.setVisibility(View.GONE);

                    toolbarTitle.setVisibility(View.VISIBLE);
                    notificationCountLayout.setVisibility(View.GONE);
                    searchIcon.setVisibility(View.GONE);
                    fitnessLayout.setVisibility(View.GONE);
                    backIcon.setVisibility(View.GONE);
                    break;
                // The ribbon list swaps the bell for the ribbon icon. onClick's bell case depends
                // on currentPosition being 62 while this layout is up.
                case 62:
                    bellIcon.setImageResource(R.drawable.ic_menu_ribbons);
                    tbMarineIcon.setVisibility(View.GONE);
                    ribbonEditToggle.setVisibility(View.GONE);
                    toolbarTitle.setVisibility(View.VISIBLE);
                    notificationCountLayout.setVisibility(View.VISIBLE);
                    hamburgerIcon.setVisibility(View.VISIBLE);


                    searchIcon.setVisibility(View.VISIBLE);
                    tbSearchLayout.setVisibility(View.VISIBLE);

                    fitnessLayout.setVisibility(View.GONE);
                    backIcon.setVisibility(View.GONE);

                    // The badge shows how many ribbons are selected, counted by
                    // CmsProvider.countRibbonSelected on the ribbon endpoint.
                    Uri ribbonRack = CmsContract.getEndpointUri(62);
                    int countRibbonSelected = CmsProvider.countRibbonSelected(ribbonRack);


                    ribbonCountView.setText(String.valueOf(countRibbonSelected));
                    break;
                case 111:
                    // Editing starts unchecked each time. If the toggle was checked, this also
                    // fires its listener, which replaces the content.
                    ribbonEditToggle.setChecked(false);
                    tbMarineIcon.setVisibility(View.GONE);
                    hamburgerIcon.setVisibility(View.GONE);
                    ribbonEditToggle.setVisibility(View.VISIBLE);
                    toolbarTitle.setVisibility(View.VISIBLE);
                    backIcon.setVisibility(View.VISIBLE);
                    notificationCountLayout.setVisibility(View.GONE);
                    hamburgerIcon.setVisibility(View.GONE);
                    searchIcon.setVisibility(View.GONE);
                    fitnessLayout.setVisibility(View.GONE);
                    tbSearchLayout.setVisibility(View.GONE);
                    toolbarTitle.setText("Ribbon Rack");
                    break;
                // Fitness shows fitnessLayout and leaves tbSearchLayout and the bell image
                // untouched.
                case 102:
                    tbMarineIcon.setVisibility(View.GONE);
                    ribbonEditToggle.setVisibility(View.GONE);
                    toolbarTitle.setVisibility(View.VISIBLE);
                    notificationCountLayout.setVisibility(View.GONE);
                    searchIcon.setVisibility(View.GONE);
                    backIcon.setVisibility(View.GONE);
                    fitnessLayout.setVisibility(View.VISIBLE);
                    hamburgerIcon.setVisibility(View.VISIBLE);
                    break;
            }
        } catch (Exception ex) {
            // A failure, such as a null static view after onCreate's lookup block failed, stops
            // the remaining visibility changes. currentPosition has already been updated.
            ex.printStackTrace();
        }
    }

    /**
     * Builds the tabbed fragments for 2, 3 and 50 through their context-taking constructors. Any
     * other value, or a constructor that throws, yields null, and callers then skip the
     * transaction.
     */
    public Fragment createFragmentForPosition(final int position) {
        Fragment f = null;
        switch (position) {
            // Media
            case 2:
                try {
                    f = new MediaTabsFragment(this);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case 3:
                try {
                    f = new VideoTabsFragment(this, false);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case 50:
                try {
                    f = new MainTabsFragment(this, false);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
        }

        return f;
    }

    /**
     * Lets another component set currentPosition, which the next search tap saves as BackPosition.
     * The toolbar is not changed here.
     */
    @Override
    public void onClickPosition(int selectedPosition) {
        currentPosition = selectedPosition;
    }

}
