package app.fitness.cft;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.renrania.mil.R;

import java.util.Date;

import app.cms.data.CmsContract;
import app.ribbon.CustomizedCursorAdapter;

/**
 * Pages through saved history rows, one page per row, newest first. It tracks the page on screen
 * and that row's DateTime, so the delete action knows which entry to remove.
 */
public class CftHistoryPagerFragment extends Fragment implements ViewPager.OnPageChangeListener {

    public View rootView;
    public ViewPager viewPager;
    public CftPagerAdapter pagerAdapter;
    public CustomizedCursorAdapter historyAdapter;
    /**
     * pageCount and currentPage are static. They outlive this fragment and are shared by all its
     * instances, but not with PftHistoryPagerFragment, which keeps its own.
     */
    public static int pageCount;
    public TabLayout tabLayout;
    public static int currentPage;
    public Menu menu;
    public String selectedDateTime;

    @Override
    public void onCreate(Bundle savedInstanceStatre) {
        super.onCreate(savedInstanceStatre);
        getActivity();
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        this.menu = menu;
        inflater.inflate(R.menu.pftcft_setgoal_menu, menu);

        // An item absent from the inflated menu is skipped rather than throwing. Save stays hidden
        // here because history entries are only shared or deleted.
        MenuItem action_save = menu.findItem(R.id.action_save);
        MenuItem action_share = menu.findItem(R.id.action_share);
        MenuItem action_delete = menu.findItem(R.id.action_delete);

        if (action_save != null) {
            action_save.setVisible(false);
        }
        if (action_share != null) {
            action_share.setVisible(true);
        }
        if (action_delete != null) {
            action_delete.setVisible(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Asks before deleting. No only closes the dialog; Yes removes the entry for
        // selectedDateTime and rebuilds the pages.
        if (id == R.id.action_delete) {
            LayoutInflater li = getActivity().getLayoutInflater();
            View dialogView = li.inflate(R.layout.dialog_delete, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            AlertDialog dialog = builder.create();
            dialog.setCancelable(true);

            dialog.setView(dialogView, 0, 0, 0, 0);
            dialog.show();

            TextView error = dialogView.findViewById(R.id.error);

            TextView end = dialogView.findViewById(R.id.bNo);
            end.setOnClickListener(new DismissDialogListener2(this, dialog));

            TextView bYes = dialogView.findViewById(R.id.bYes);
            bYes.setOnClickListener(new DeleteConfirmListener(this, dialog));

            getActivity();
            CmsContract.getShareLabel(14);

            return true;
        } else if (id == R.id.action_share) {


            DateFormat.format("yyyy-MM-dd_hh:mm:ss", new Date());

            getActivity();
            CmsContract.getShareLabel(14);

            return true;
        }

        return false;
    }

    /**
     * Builds the history pager user-interface.
     *
     * @param inflater           The LayoutInflater responsible for converting the XML layout into View objects.
     * @param container          The parent ViewGroup that would be used to contain this fragment.
     * @param savedInstanceState Not used.
     * @return the user-interface drawn by this fragment
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout defined in history_pager.xml
        rootView = inflater.inflate(R.layout.history_pager, container, false);

        // Locate our Pager
        viewPager = rootView.findViewById(R.id.pager);
        tabLayout = rootView.findViewById(R.id.tab_layout);

        // Pages are built before the selected date is read, and currentPage may already hold a
        // page from an earlier instance because it is static.
        refreshPages();

        Cursor cursor = queryHistory();

        historyAdapter = new CustomizedCursorAdapter(getActivity(), cursor, 2);
        updateSelectedDate();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        historyAdapter.changeCursor(null);
    }

    /**
     * Replaces the pager adapter with one built from the current history and returns to
     * currentPage. With no rows, the tabs are hidden and the one page left shows that no record is
     * found.
     */
    public void refreshPages() {

        Cursor cursor = queryHistory();
        if (cursor.getCount() == 0) {
            tabLayout.setVisibility(View.INVISIBLE);
            pageCount = 1;
            // Create an adapter that knows which fragment should be shown on each page
            pagerAdapter = new CftPagerAdapter(getChildFragmentManager());

            // Set the adapter onto the view pager
            viewPager.setAdapter(pagerAdapter);
            viewPager.setCurrentItem(currentPage);
            tabLayout.setupWithViewPager(viewPager, true);
            viewPager.addOnPageChangeListener(this);
        } else {

            if (cursor.getCount() > 0) {
                // The static pageCount is the page total the pager adapter's getCount() reports.
                pageCount = cursor.getCount();
            }

            // Create an adapter that knows which fragment should be shown on each page
            pagerAdapter = new CftPagerAdapter(getChildFragmentManager());

            // Set the adapter onto the view pager
            viewPager.setAdapter(pagerAdapter);
            viewPager.setCurrentItem(currentPage);
            viewPager.addOnPageChangeListener(this);
            tabLayout.setupWithViewPager(viewPager, true);
        }
        cursor.close();

    }

    /**
     * Runs on every scroll step, so currentPage and selectedDateTime can change before a swipe
     * settles. Each call runs a fresh history query.
     */
    @Override
    public void onPageScrolled(int m, float v, int m1) {


        Log.i("onPageScrolled", "position");
        currentPage = m;
        updateSelectedDate();
    }

    @Override
    public void onPageSelected(int m) {
        Log.i("onPageSelected", "position");
        // A selected page replaces currentPage and the DateTime that delete will use.
        currentPage = m;
        updateSelectedDate();
        viewPager.setCurrentItem(currentPage);

    }

    @Override
    public void onPageScrollStateChanged(int m) {
        Log.i("onPageSelected", "position");
    }

    /**
     * Each page shows its own fragment for the history entry at that position.
     */
    public class CftPagerAdapter extends FragmentStatePagerAdapter {

        @SuppressLint("WrongConstant")
        public CftPagerAdapter(FragmentManager fm) {
            super(fm, 1);
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        /**
         * Each page is a new CftHistoryFragment carrying its index under "ItemPosition". Here
         * index 0 matches the first row of queryHistory, the newest record.
         */
        @Override
        public Fragment getItem(int position) {
            // Bundle up the page number and pass it to the page fragment, so the
            // fragment knows what it's showing.
            Fragment pageFragment = new CftHistoryFragment();

            Bundle args = new Bundle();
            args.putInt("ItemPosition", position);
            pageFragment.setArguments(args);

            return pageFragment;
        }
    }

    /**
     * Returns every row newest first (descending _id), the order that currentPage indexes. The
     * caller owns the returned cursor.
     */
    public final Cursor queryHistory() {

        ContentResolver contentResolver = getActivity().getContentResolver();

        return contentResolver.query(ProviderContract.tableUri(3), null, null, null, "_id DESC");
    }

    /**
     * Stores the DateTime of the row at currentPage. If currentPage is past the last row or
     * negative, moveToPosition fails and selectedDateTime keeps its old value.
     */
    public final void updateSelectedDate() {

        Cursor cursor = queryHistory();

        if (cursor.moveToPosition(currentPage)) {
            try {
                selectedDateTime = cursor.getString(cursor.getColumnIndex("DateTime"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        cursor.close();
    }
}
