package com.renrania.mil;

import android.app.ActionBar;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.cms.data.CmsContract;
import app.cms.sync.CmsInsertTask;
import app.cms.sync.CmsSyncTask;
import app.cms.sync.VolleyJsonRequest;
import app.fragments.AdvSearchFragment;
import app.fragments.FeedQueries;
import app.fragments.SavedSearchFragment;
import app.ribbon.CustomizedCursorAdapter;
import c.f.a.app.CustomToast;

import com.renrania.mil.interfaces.IVolleyJsonResponce;
import com.renrania.mil.interfaces.OnAsyncTaskCompleteListener;

/**
 * Search results for one content type (extra "position"). A "tag" extra runs a tag search, an
 * "advSearchURL" extra an advanced search (for photos and featured videos the advanced search is
 * a local where-clause, otherwise a search URL, with "pageSize" as its size when it has none);
 * otherwise the keyword typed in the action bar is searched. Remote hits are merged into the
 * content type's table as search rows (withinFifty 'n'). A tag search lists the rows whose tags hold
 * the tag and a keyword search those whose title holds the keyword, as DetailActivity pages them;
 * an advanced search lists the rows of its answer. The action bar also opens the advanced search
 * form and the saved searches.
 */
public class SearchResultsActivity extends FragmentActivity implements IVolleyJsonResponce,
        OnAsyncTaskCompleteListener, AdapterView.OnItemClickListener, TextView.OnEditorActionListener {

    public int position;
    public String keyword = "";
    public boolean tagSearch;
    public String advSearchUrl;
    public String pageSize;

    public EditText searchBox;
    public ListView resultList;
    public ProgressBar progressBar;
    public CustomizedCursorAdapter adapter;
    private Cursor resultsCursor;
    public AsyncTask<Void, Void, Integer> mergeTask;
    /** The keys (FeedQueries.hitKeyColumn) of the last answer's hits, which its detail pages show. */
    public String[] hitKeys = {};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_results);

        Intent intent = getIntent();
        position = intent.getIntExtra("position", 0);
        advSearchUrl = intent.getStringExtra("advSearchURL");
        pageSize = intent.getStringExtra("pageSize");
        if (intent.getStringExtra("tag") != null) {
            keyword = intent.getStringExtra("tag");
            tagSearch = true;
        } else if (intent.getStringExtra("advSearchKeyword") != null) {
            keyword = intent.getStringExtra("advSearchKeyword");
        }

        resultList = (ListView) findViewById(R.id.lv_searchResults);
        resultList.setOnItemClickListener(this);
        progressBar = (ProgressBar) findViewById(R.id.pbSearch);

        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(R.layout.search_action_bar);
        View bar = actionBar.getCustomView();
        searchBox = (EditText) bar.findViewById(R.id.etSearch);
        searchBox.setText(keyword);
        searchBox.setOnEditorActionListener(this);
        bar.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchBox.setText("");
            }
        });
        bar.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        bar.findViewById(R.id.iv_advSearch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openForm(new AdvSearchFragment());
            }
        });

        if (!keyword.isEmpty() || advSearchUrl != null) {
            search();
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        keyword = v.getText().toString().trim();
        tagSearch = false;
        advSearchUrl = null;
        search();
        return true;
    }

    /** Asks the search server, or lists the local rows when there is nothing to ask. */
    public void search() {
        if (CmsContract.getEndpointName(position) == null) {
            new CustomToast(this, "No records found.").show();
            return;
        }
        String url = null;
        try {
            if (advSearchUrl == null) {
                url = CmsContract.buildSearchUrl(position, keyword);
            } else if (advSearchUrl.startsWith("http")) {
                url = pageSize == null || pageSize.isEmpty() || advSearchUrl.contains("&size=") ? advSearchUrl : advSearchUrl + "&size=" + pageSize;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (url == null) {
            showResults();
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        new VolleyJsonRequest(this, this, position, url, 1);
    }

    @Override
    public void onSuccessJson(String json, String contentType) {
        // Audio and video hits carry whole documents; the other types carry item children.
        mergeTask = position == 3 || position == 58
                ? new CmsInsertTask(this, this, position, json, true)
                : new CmsSyncTask(this, this, position, json, true);
        mergeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onFailureJson(int code, String error) {
        progressBar.setVisibility(View.GONE);
        new CustomToast(this, "No records found.").show();
        showResults();
    }

    @Override
    public void onAsyncTaskComplete(int status) {
        List<Map<String, String>> hits = mergeTask instanceof CmsSyncTask ? ((CmsSyncTask) mergeTask).parsedEntries
                : ((CmsInsertTask) mergeTask).parsedEntries;
        hitKeys = new String[hits == null ? 0 : hits.size()];
        String keyColumn = FeedQueries.hitKeyColumn(position);
        for (int i = 0; i < hitKeys.length; i++) {
            // Audio and video rows take the hit's storyid as their id.
            hitKeys[i] = String.valueOf(hits.get(i).get(keyColumn.equals("id") ? "storyid" : keyColumn));
        }
        progressBar.setVisibility(View.GONE);
        showResults();
        if (adapter.getCount() == 0) {
            new CustomToast(this, "No records found.").show();
        }
    }

    /**
     * The rows of the search: FeedQueries' tag or keyword selection, a local advanced where-clause,
     * or the search rows (not the feed's own) that the answer's hits were merged into.
     */
    public Cursor queryResults() {
        if (advSearchUrl == null) {
            return getContentResolver().query(CmsContract.getEndpointUri(position), null, tagSearch
                    ? FeedQueries.buildFavoriteSelection(position, keyword, false, false)
                    : FeedQueries.buildSearchSelection(position, keyword, true), FeedQueries.buildSelectionArgs(position, keyword), null);
        }
        return FeedQueries.queryAdvancedSearch(this, position, advSearchUrl, hitKeys);
    }

    public void showResults() {
        Cursor previous = resultsCursor;
        resultsCursor = queryResults();
        if (adapter != null) adapter.unregisterDownloadReceiver();
        adapter = new CustomizedCursorAdapter(this, resultsCursor, position, false, true, keyword,
                tagSearch, advSearchUrl != null, advSearchUrl == null ? "" : advSearchUrl, null);
        adapter.hitKeys = advSearchUrl == null ? null : hitKeys;
        resultList.setAdapter(adapter);
        if (previous != null && previous != resultsCursor && !previous.isClosed()) {
            previous.close();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adapter != null) adapter.unregisterDownloadReceiver();
        if (resultsCursor != null && !resultsCursor.isClosed()) {
            resultsCursor.close();
        }
    }

    /** Opens the detail pages of the results at the tapped row, flagged as DetailNavigateClickListener does. */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int row, long id) {
        Intent detailIntent = new Intent(this, DetailActivity.class);
        detailIntent.putExtra("MenuPosition", position);
        detailIntent.putExtra("position", row);
        detailIntent.putExtra("search_string", keyword);
        detailIntent.putExtra("showFavorite", false);
        detailIntent.putExtra("fromSearch", true);
        detailIntent.putExtra("tagSearch", tagSearch);
        detailIntent.putExtra("searchKeyword", advSearchUrl != null);
        if (advSearchUrl != null) {
            detailIntent.putExtra("advSearchURL", advSearchUrl);
            detailIntent.putExtra("hitKeys", hitKeys);
        }
        detailIntent.putExtra("isSearch", !tagSearch && advSearchUrl == null);
        startActivity(detailIntent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_results, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_savedSearch) {
            openForm(new SavedSearchFragment());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** The advanced search form or the saved searches, for this position and keyword, in place of the results. */
    public void openForm(Fragment form) {
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putString("searchKeyword", searchBox.getText().toString().trim());
        args.putBoolean("isFromActivity", true);
        form.setArguments(args);
        resultList.setVisibility(View.GONE);
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, form).commit();
    }
}
