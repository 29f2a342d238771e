package app.fragments;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;

import app.cms.data.CmsContract;
import app.ribbon.CustomizedCursorAdapter;

import com.renrania.mil.DetailActivity;
import com.renrania.mil.R;
import com.renrania.mil.WebViewActivity;
import com.renrania.mil.interfaces.OnAsyncTaskCompleteListener;

/**
 * The list screen of one feed endpoint (arguments MenuPosition, showFavorite), and the
 * selections that DetailActivity and DetailFragment use to query the same rows in the same order,
 * so that a list position is also a detail page position.
 */
public class FeedQueries extends Fragment implements AdapterView.OnItemClickListener, OnAsyncTaskCompleteListener {
    /** List positions checked in the list's selection mode (read by the list adapter). */
    public static Collection<Integer> selectedPositions = new HashSet<>();

    public int menuPosition;
    public boolean showFavorite;
    public boolean isFromPush;
    public int pushPosition;
    public ListView listView;
    public CustomizedCursorAdapter adapter;

    public static Fragment createFragment(int menuPosition, boolean showFavorite) {
        return createPagedFragment(menuPosition, showFavorite, false, 0);
    }

    /** With isFromPush, the detail page at position opens once the list is shown. */
    public static Fragment createPagedFragment(int menuPosition, boolean showFavorite, boolean isFromPush, int position) {
        FeedQueries fragment = new FeedQueries();
        Bundle args = new Bundle();
        args.putInt("MenuPosition", menuPosition);
        args.putBoolean("showFavorite", showFavorite);
        args.putBoolean("isFromPush", isFromPush);
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    /** Tables that carry the withinFifty flag (rows of the latest feed are 'y'). */
    public static boolean hasWithinFifty(int menuPosition) {
        return CmsContract.getFieldNames(menuPosition).contains("withinFifty");
    }

    /** The column a keyword is matched against, or null when the table has none. */
    public static String keywordColumn(int menuPosition) {
        String column = menuPosition == 4 ? "title" : CmsContract.getTitleField(menuPosition);
        return column != null && CmsContract.getFieldNames(menuPosition).contains(column) ? column : null;
    }

    /** Rows whose title holds the keyword searchString; every row when there is no keyword. */
    public static String buildSearchSelection(int menuPosition, String searchString, boolean isSearch) {
        if (!isSearch || searchString == null || searchString.isEmpty() || keywordColumn(menuPosition) == null) {
            return null;
        }
        return keywordColumn(menuPosition) + " LIKE '%' || ? || '%'";
    }

    /** The column that holds a row's comma-separated tags (keywords for video and audio), or null when the table has none. */
    public static String tagColumn(int menuPosition) {
        return CmsContract.getFieldNames(menuPosition).contains("tag") ? "tag"
                : CmsContract.getFieldNames(menuPosition).contains("keywords") ? "keywords" : null;
    }

    /**
     * Favourites only, or the rows of the latest feed, narrowed by searchString if any to the rows
     * whose tags hold it (a tag search), or whose title holds it where the table has no tags.
     */
    public static String buildFavoriteSelection(int menuPosition, String searchString, boolean favoritesOnly, boolean withinFifty) {
        String selection = favoritesOnly ? "showFavorite = 'y'"
                : withinFifty && hasWithinFifty(menuPosition) ? "withinFifty = 'y'" : null;
        String keyword = buildSearchSelection(menuPosition, searchString, true);
        if (keyword == null) {
            return selection;
        }
        if (tagColumn(menuPosition) != null) {
            keyword = "',' || " + tagColumn(menuPosition) + " || ',' LIKE '%,' || ? || ',%'";
        }
        return selection == null ? keyword : selection + " AND " + keyword;
    }

    /** The selection arguments that go with either selection above. */
    public static String[] buildSelectionArgs(int menuPosition, String searchString) {
        if (buildSearchSelection(menuPosition, searchString, true) == null) {
            return null;
        }
        return new String[]{searchString};
    }

    /** The column that tells a search hit's row: storyid, id for audio and video, else the title. */
    public static String hitKeyColumn(int menuPosition) {
        return menuPosition == 3 || menuPosition == 58 ? "id"
                : CmsContract.getFieldNames(menuPosition).contains("storyid") ? "storyid" : CmsContract.getTitleField(menuPosition);
    }

    /**
     * The rows an advanced search lists: those of its local where-clause, or the search rows (not
     * the feed's own) that its answer's hits, keyed by hitKeyColumn, were merged into.
     */
    public static Cursor queryAdvancedSearch(Context context, int menuPosition, String advSearchUrl, String[] hitKeys) {
        if (!advSearchUrl.startsWith("http")) {
            return context.getContentResolver().query(CmsContract.getEndpointUri(menuPosition), null, advSearchUrl, null, null);
        }
        return context.getContentResolver().query(CmsContract.getEndpointUri(menuPosition), null, "withinFifty!='y' AND "
                + hitKeyColumn(menuPosition) + " IN (" + TextUtils.join(",", Collections.nCopies(hitKeys.length, "?")) + ")", hitKeys, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            menuPosition = args.getInt("MenuPosition");
            showFavorite = args.getBoolean("showFavorite");
            isFromPush = args.getBoolean("isFromPush");
            pushPosition = args.getInt("position");
        }
        selectedPositions.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feed_list, container, false);
        listView = view.findViewById(R.id.lvFeed);
        listView.setOnItemClickListener(this);
        Cursor cursor = getActivity().getContentResolver().query(CmsContract.getEndpointUri(menuPosition), null,
                buildFavoriteSelection(menuPosition, null, showFavorite, !showFavorite), null, null);
        adapter = new CustomizedCursorAdapter(getActivity(), cursor, menuPosition, showFavorite, false, "", false, false, "", null);
        listView.setAdapter(adapter);
        // The feed's stored response is merged into its table, as DetailActivity does; onAsyncTaskComplete shows it.
        DetailActivity.mergeStoredFeed(getActivity(), this, menuPosition);
        if (isFromPush && cursor != null && pushPosition < cursor.getCount()) {
            isFromPush = false;
            getArguments().putBoolean("isFromPush", false);
            openDetail(pushPosition);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A favourite removed on a detail page leaves the favourites list.
        if (adapter != null && showFavorite) {
            adapter.changeCursor(getActivity().getContentResolver().query(CmsContract.getEndpointUri(menuPosition), null,
                    buildFavoriteSelection(menuPosition, null, true, false), null, null));
        }
    }

    @Override
    public void onAsyncTaskComplete(int state) {
        if (getView() != null) {
            adapter.changeCursor(getActivity().getContentResolver().query(CmsContract.getEndpointUri(menuPosition), null,
                    buildFavoriteSelection(menuPosition, null, showFavorite, !showFavorite), null, null));
        }
    }

    @Override
    public void onDestroyView() {
        if (adapter != null) {
            adapter.changeCursor(null);
            adapter.unregisterDownloadReceiver();
        }
        super.onDestroyView();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        openDetail(position);
    }

    public void openDetail(int position) {
        // Social posts have no detail page: a post opens its link in the web view, as a pushed one does.
        if (menuPosition == 4 && adapter.getCursor().moveToPosition(position)) {
            startActivity(new Intent(getActivity(), WebViewActivity.class).putExtra("MenuPosition", 4).putExtra("title", "")
                    .putExtra("url", adapter.getCursor().getString(adapter.getCursor().getColumnIndex("link"))));
            return;
        }
        Intent intent = new Intent(getActivity(), DetailActivity.class);
        intent.putExtra("MenuPosition", menuPosition);
        intent.putExtra("position", position);
        intent.putExtra("showFavorite", showFavorite);
        intent.putExtra("fromSearch", false);
        intent.putExtra("search_string", "");
        startActivity(intent);
    }
}
