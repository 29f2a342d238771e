package app.fragments;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import app.ribbon.RibbonAdapter;
import app.cms.data.CmsContract;
import app.cms.sync.JsonMergeTask;
import app.cms.sync.VolleyJsonRequest;
import app.cms.sync.XmlMergeTask;
import c.f.a.app.CustomToast;

import com.renrania.mil.R;
import com.renrania.mil.SearchResultsActivity;
import com.renrania.mil.interfaces.IAdvSearch;
import com.renrania.mil.interfaces.IAdvanceSearchCallback;
import com.renrania.mil.interfaces.IVolleyJsonResponce;
import com.renrania.mil.interfaces.OnAsyncTaskCompleteListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The fragment is its own click, toggle, radio, network, async-task and adapter callback, so
 * views, VolleyJsonRequest, the merge tasks and RibbonAdapter all report back into this single
 * instance and share its fields.
 */
public class AdvSearchFragment extends Fragment implements View.OnClickListener,
        IVolleyJsonResponce, OnAsyncTaskCompleteListener, CompoundButton.OnCheckedChangeListener,
        RadioGroup.OnCheckedChangeListener, IAdvanceSearchCallback,IAdvSearch {

    /**
     * Set in onCreateView and searched by initViews for every form view, so it must exist before
     * initViews runs, including when resetFilters calls initViews again.
     */
    public View rootView;

    /**
     * One list per content type (66, 52, 67, 69, 70, 71, 72, 74 in declaration order) showing the
     * rows currently marked as chosen; each is rebound to a new RibbonAdapter and height-fitted
     * whenever its data is reloaded.
     */
    public ListView authorsList, unitsList, categoriesList,statusList,categoryODList,typeList,statusODList,themesList;

    public LinearLayout sortLayout,radiusLayout;
    /**
     * Header rows expand or collapse their sections on click; data rows either open
     * UnitSearchDialog through openDetails or start a network lookup first;
     * updateSectionVisibility hides whole groups of them by position.
     */
    public RelativeLayout sortRow,authorRow,relevancyRow,pagesRow,authorDataRow,categoryRow,dateRangeRow,locationRow,unitRow,
            unitsDataRow,categoryDataRow,msgStatusRow,statusDataRow,categoryDataODRow,typeDataRow,statusDataODRow,themesRow,
            themeDataRow;

    public TextView advSearchText, saveSearchText, resetSearchText, relevancyText, pagesText, startDateText, endDateText,categoryText;

    public LinearLayout dateRangeLayout,locationLayout,msgStatusLayout;
    public ImageView deleteDateIcon,iv_close;

    public EditText locationEdit,et_keyword;
    public RadioGroup searchAsGroup,radiusGroup;

    public ToggleButton locationCheck;

    public SharedPreferences prefs;

    public RibbonAdapter adapter;

    /**
     * Each toggle is 0 while its section is collapsed and 1 while expanded: onClick increments
     * only from 0 and decrements otherwise, so starting at 0 the value alternates between the two.
     */
    public int sortToggle = 0,dateRangeToggle = 0,unitToggle = 0,categoryToggle = 0,authorToggle = 0,themeToggle = 0,locationRowToggle = 0,
            msgStatusToggle = 0;

    /**
     * relevancyValue and pageSizeValue are the API values behind the visible sort and page texts;
     * buildAdvSearchUrl appends "&sort=" and "&size=" only when they are non-null and non-empty,
     * so the default "50" alone yields "&size=50". searchMode is what the saved-search row
     * records, and keyword is overwritten by each buildAdvSearchUrl call.
     */
    public String relevancyValue = "", pageSizeValue = "50", keyword,searchMode = "Keyword",startDateValue;
    /**
     * Comes from the "position" argument and drives section visibility, reset behaviour, query
     * shape and the content category in the URL; it is also part of the saved-search key and is
     * written as BackPosition before results open.
     */
    public int position;
    /**
     * Like startDateValue, holds a full timestamp in the yyyy-MM-dd'T'HH:mm:ss.SSSZ pattern; the
     * text views show its first 10 characters and the URL uses its first 19. The URL gets a date
     * criterion only when both values are non-null, so clearing either drops the range.
     */
    public String endDateValue;

    /**
     * Initial date for both pickers; once a start date is picked they hold it, so the end picker
     * opens on the start day. month_x uses Calendar's zero-based months, which is what
     * DatePickerDialog takes.
     */
    public int year_x = 2000,month_x = 1,day_x = 1;

    public ProgressBar progressBar;

    /**
     * fromActivity, from the isFromActivity argument, makes initViews resync the filter tables and
     * restore the saved-search row; when false it restores the AdvSearchData preferences instead.
     * phraseMode, set by the search-as group, wraps the keyword in double quotes for the saved row
     * and the URL.
     */
    public boolean fromActivity = false,phraseMode=false;

    /**
     * Builds the action-bar search view from the platform ActionBar's custom layout and binds
     * et_keyword and iv_close from it; onCreateView writes the incoming keyword into et_keyword,
     * so this must have run first. Both the up icon and the cancel text finish the activity
     * without searching, and setHasOptionsMenu lets onOptionsItemSelected receive the home item.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getActivity().getActionBar();
        actionBar.setCustomView(R.layout.search_action_bar);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_back_round);
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        TextView tv_cancel = (TextView) actionBar.getCustomView().findViewById(R.id.tv_cancel);
        et_keyword = (EditText) actionBar.getCustomView().findViewById(R.id.etSearch);
        iv_close = (ImageView) actionBar.getCustomView()
                .findViewById(R.id.iv_close);
        iv_close.setVisibility(View.GONE);
        et_keyword.getBackground().clearColorFilter();
        Drawable mDrawable = getActivity().getDrawable(R.drawable.ic_search_black);
        // setCompoundDrawables draws a drawable using the bounds it already has, unlike the
        // WithIntrinsicBounds variant, so the bounds are set by hand here to a 60 by 60 pixel
        // square.
        mDrawable.setBounds(0, 0, 60, 60);
        et_keyword.setSelection(et_keyword.getText().length());
        et_keyword.setCompoundDrawables(mDrawable, null, null, null);

        ImageView iv_advSearch = (ImageView) actionBar.getCustomView().findViewById(R.id.iv_advSearch);
        iv_advSearch.setImageDrawable(getActivity().getDrawable(R.drawable.ic_up_white));

        iv_advSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
               getActivity().finish();
            }

        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
               getActivity().finish();
            }

        });
        setHasOptionsMenu(true);
    }
    /**
     * Shows a cancelable rationale dialog with one positive button whose click is handled by a
     * PermissionRequestListener built from this fragment, the context and the permission name;
     * dismissing it with back or an outside touch runs no listener.
     */
    public void showLocationPermissionDialog(final Context context, final String permission) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
        builder.setCancelable(true);
        builder.setTitle("Let Harbor App Access Location?");
        builder.setMessage("Please turn on Location Service for this app.");
        DialogInterface.OnClickListener positiveButtonListener = new PermissionRequestListener(this, context, permission);
        builder.setPositiveButton(android.R.string.yes, positiveButtonListener);
        builder.create().show();
    }

    /**
     * Reads position, searchKeyword and isFromActivity from the arguments before calling
     * initViews, because initViews branches on fromActivity and position. Any failure before
     * initViews, such as getArguments returning null, lands in the outer catch and the inflated
     * layout is returned with no views bound or listeners set.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.content_advsearch, container, false);

        try {
            Bundle b = this.getArguments();
            position = b.getInt("position");

            keyword = b.getString("searchKeyword");
            et_keyword.setText(keyword);
            et_keyword.setSelection(et_keyword.getText().length());
            et_keyword.setPadding(5, 0, 130, 0);

            // A missing isFromActivity key makes getBoolean return false; the inner catch keeps
            // any failure here from skipping initViews.
            try{
                fromActivity = b.getBoolean("isFromActivity");
            }
            catch (Exception e){

                e.printStackTrace();
            }

            initViews();
        } catch (Exception e) {

            e.printStackTrace();
        }

        return rootView;
    }

    /**
     * Only the location toggle is handled. Checking it swaps the free-text location for the radius
     * choices when fine location is granted or the platform predates runtime permissions;
     * otherwise it shows the rationale dialog or requests the permission with code 125, and
     * onRequestPermissionsResult makes the swap on a grant. Unchecking brings the text field back.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch(buttonView.getId()) {
            case R.id.tb_location:
                if(locationCheck.isChecked()){
                    Activity activity = this.getActivity();
                    boolean hasPermission = true;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                            && ContextCompat.checkSelfPermission(activity,
                            Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                                Manifest.permission.ACCESS_FINE_LOCATION)) {
                            // Show an explanation to the user before asking again.
                            try{
                                showLocationPermissionDialog(activity,Manifest.permission.ACCESS_FINE_LOCATION);
                            }catch(Exception e){
                                e.printStackTrace();
                            }
                        } else {
                            // No explanation needed, we can request the permission.
                            requestPermissions(
                                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                    125);
                        }
                        // Both permission branches leave the radius choices hidden for now, since
                        // the outcome is only known later.
                        hasPermission = false;
                    }
                    if (hasPermission) {
                        radiusLayout.setVisibility(View.VISIBLE);
                        locationEdit.setVisibility(View.GONE);
                    }
                }
                else{
                    locationEdit.setVisibility(View.VISIBLE);
                    radiusLayout.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Single dispatcher for every view that initViews registers with this fragment, chosen by view
     * id.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.tv_AdvSearch:
            case R.id.tv_saveAdvSearch:
                // Search and Save share one path and differ only in the isSavedSearch flag; the id
                // is copied to a final local so the Runnable can branch on it.
                final int id = v.getId();

                final Runnable saveData = new Runnable() {

                    public void run() {

                        try {

                            // Any exception while building or writing the row is caught inside the
                            // Runnable, so a failed save still lets the search below go ahead.
                            ContentValues rowRecord = new ContentValues();
                            rowRecord.put("position", position);
                            if(phraseMode){
                                keyword = "\""+et_keyword.getText().toString().trim()+"\"";
                            } else {
                                keyword = et_keyword.getText().toString().trim();
                            }
                            // This is stored before buildAdvSearchUrl below rewrites this.keyword:
                            // the typed text, quoted in phrase mode.
                            rowRecord.put("searchKeyword",keyword);

                            rowRecord.put("sortSearchAs", searchMode);
                            rowRecord.put("sortRelevancy",relevancyText.getText().toString().trim());
                            rowRecord.put("sortPages",pagesText.getText().toString().trim());
                            rowRecord.put("sortLocation",locationEdit.getText().toString().trim());
                            rowRecord.put("sortDateRangeFrom",startDateValue);
                            rowRecord.put("sortDateRangeTo",endDateValue);
                            // Chosen values are stored as comma-joined strings from joinColumn:
                            // two chosen authors A and B give "A,B", and no chosen rows store an
                            // empty string.
                            rowRecord.put("sortUnnits",joinColumn("Added_Unit ='"+"Y"+"'",52,"unitname"));
                            rowRecord.put("sortCategories",joinColumn("showFavorite ='y'",67,"categoryTitle"));
                            rowRecord.put("sortAuthors",joinColumn("showFavorite ='y'",66,"author"));
                            // The stored URL uses "_all_fields" as the return field, the same
                            // argument used for the URL passed to SearchResultsActivity below, so
                            // both strings match.
                            rowRecord.put("advSearchURL",buildAdvSearchUrl("_all_fields"));

                            switch(id){

                                case R.id.tv_saveAdvSearch:
                                    rowRecord.put("isSavedSearch","1");
                                    break;
                                case R.id.tv_AdvSearch:
                                    rowRecord.put("isSavedSearch","0");
                                    break;
                            }


                            // Content type 68 is the table that restoreSearch later reads with the
                            // same position and searchKeyword pair.
                            Uri uri = CmsContract.getEndpointUri(68);
                            // The row is keyed by position and the stored keyword. An
                            // existing row with the same pair is overwritten, so there is one row
                            // per position and keyword.
                            if(savedSearchExists(uri,position,rowRecord.getAsString("searchKeyword"))){
                                getActivity().getContentResolver().update(uri, rowRecord,"position= ? AND searchKeyword = ?",
                                        new String[]{String.valueOf(position), rowRecord.getAsString("searchKeyword")});
                            }
                            else{
                                getActivity().getContentResolver().insert(uri, rowRecord);
                            }



                        } catch (Exception e) {

                            e.printStackTrace();
                        }
                    }

                };

                // Called directly rather than posted or put on another thread, so the provider
                // write completes before the activity switch below.
                saveData.run();

                // remember the position to return to
                SharedPreferences preferences = getActivity().getSharedPreferences(
                        "Preferences", Context.MODE_PRIVATE);
                SharedPreferences.Editor backEdit = preferences.edit();
                backEdit.putInt("BackPosition", position);
                // commit writes synchronously, so BackPosition is stored before this activity
                // finishes a few steps later.
                backEdit.commit();


                Intent intent = new Intent(getActivity(), SearchResultsActivity.class);
                intent.putExtra("position", position);
                // advSearchKeyword carries the raw trimmed text, without the phrase quotes that
                // the saved row's keyword gets.
                intent.putExtra("advSearchKeyword", et_keyword.getText().toString()
                        .trim());
                // Rebuilt from the same inputs as the stored URL, since both calls read et_keyword
                // and the same fields.
                String advSearch = buildAdvSearchUrl("_all_fields");
                intent.putExtra("advSearchURL",advSearch);
                intent.putExtra("pageSize",pageSizeValue);


                startActivity(intent);
                // Finishing after startActivity takes the form off the back stack behind the
                // results.
                getActivity().finish();

                break;
            case R.id.tv_ResetAdvSearch:

                try{

                    // resetFilters clears selections in the provider and reruns initViews; any
                    // failure is swallowed here so the click never crashes the form.
                    resetFilters();
                }catch(Exception e){

                    e.printStackTrace();
                }
                break;
            case R.id.rl_sort:

                // Same expand or collapse pattern as the other header rows: toggle 0 shows the
                // section and becomes 1, toggle 1 hides it and returns to 0.
                if (sortToggle == 0) {

                    setLinearVisible(true, sortLayout);
                    sortToggle++;
                }

                else {

                    setLinearVisible(false, sortLayout);
                    sortToggle--;
                }

                break;

            case R.id.rl_SortRelevancy:
                // 100 and 101 are the option sets showChoiceDialog loads; with 100 the pick
                // updates relevancyValue, with any other value it updates pageSizeValue.
                showChoiceDialog(100, relevancyText, "Relevancy");
                break;

            case R.id.rl_SortPages:

                showChoiceDialog(101, pagesText, "Pages");
                break;

            case R.id.rl_dateRange:

                if (dateRangeToggle == 0) {

                    setLinearVisible(true, dateRangeLayout);
                    dateRangeToggle++;
                }

                else {

                    setLinearVisible(false, dateRangeLayout);
                    dateRangeToggle--;
                }

                break;

            case R.id.tv_StartDate:

                // c1 starts as now, so only year, month and day are replaced and the time of day
                // stays that of the moment of picking.
                final Calendar c1 = Calendar.getInstance();
                DatePickerDialog dialog = new DatePickerDialog(getActivity(),
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                c1.set(Calendar.YEAR, year);
                                c1.set(Calendar.MONTH, monthOfYear);
                                c1.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                                // Locale.ENGLISH keeps the digits ASCII, which matters because the
                                // text takes substring(0, 10) and the URL substring(0, 19) of this
                                // value.
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.ENGLISH);
                                startDateValue = sdf.format(c1.getTime());
                                startDateText.setText(startDateValue.substring(0, 10));

                                // Picking a start date also sets the end to now, so a complete
                                // range exists as soon as a start is chosen and buildAdvSearchUrl
                                // adds the date criterion.
                                final Calendar c2 = Calendar.getInstance();
                                year_x = c2.get(Calendar.YEAR);
                                month_x = c2.get(Calendar.MONTH);
                                day_x = c2.get(Calendar.DAY_OF_MONTH);

                                endDateValue = sdf.format(c2.getTime());
                                endDateText.setText(endDateValue.substring(0, 10));


                                // The delete icon appears once a range exists; iv_deleteDate hides
                                // it again.
                                deleteDateIcon.setVisibility(View.VISIBLE);
                                // These assignments replace the ones made from c2 above, so both
                                // pickers reopen on the chosen start date.
                                day_x = dayOfMonth;
                                month_x = monthOfYear;
                                year_x = year;
                            }
                        }, year_x, month_x, day_x);

                // The start date cannot be later than now.
                dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                dialog.show();
                break;

            case R.id.tv_EndDate:

                final Calendar c4 = Calendar.getInstance();
                // If the start date is unset or does not parse, diffDays stays 0 and the earliest
                // end date is today.
                int diffDays = 0;
                // No locale is given here, unlike the pickers' formatters, so parsing uses the
                // device default locale.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");

                try {
                    Date startDate = sdf.parse(startDateValue);
                    Date currentDate = sdf.parse(sdf.format(c4.getTime()));
                    long diff = currentDate.getTime() - startDate.getTime();
                    // Whole days from start to now, truncated: a start 10.5 days ago gives
                    // diffDays 10, and the minimum end set below becomes 10 days before now.
                    diffDays = (int) (diff / (24 * 60 * 60 * 1000));
                } catch (ParseException | NullPointerException e1) {

                    e1.printStackTrace();
                }
                // Opens on year_x, month_x and day_x, the start date once one is chosen, and
                // formats the pick with the same pattern and locale as the start.
                DatePickerDialog dialog2 = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        Calendar c4 = Calendar.getInstance();
                        c4.set(Calendar.YEAR, year);
                        c4.set(Calendar.MONTH, monthOfYear);
                        c4.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.ENGLISH);
                        endDateValue = sdf.format(c4.getTime());
                        endDateText.setText(endDateValue.substring(0, 10));
                    }
                }, year_x, month_x, day_x);

                dialog2.getDatePicker().setMaxDate(System.currentTimeMillis());
                // c4 still holds now, so moving it back diffDays days gives the earliest end the
                // picker allows, with the latest fixed at now.
                c4.add(Calendar.DAY_OF_MONTH, -diffDays);
                dialog2.getDatePicker().setMinDate(c4.getTimeInMillis());
                dialog2.show();
                break;

            case R.id.iv_deleteDate:

                // Nulling both values removes the date criterion from later URLs, since
                // buildAdvSearchUrl tests both for null.
                startDateText.setText(null);
                endDateText.setText(null);
                startDateValue = null;
                endDateValue = null;
                deleteDateIcon.setVisibility(View.INVISIBLE);

                break;

            case R.id.rl_location:

                if (locationRowToggle == 0) {

                    setLinearVisible(true, locationLayout);
                    locationRowToggle++;
                }

                else {

                    setLinearVisible(false, locationLayout);
                    locationRowToggle--;
                }

                break;

            case R.id.rl_unit:

                if (unitToggle == 0) {

                    setRowVisible(true, unitsDataRow);
                    unitToggle++;
                }

                else {

                    setRowVisible(false, unitsDataRow);
                    unitToggle--;
                }

                break;

            case R.id.rl_UnitsData:

                try{

                    // The progress bar is hidden later by onFailureJson or onAsyncTaskComplete.
                    // The request is built with this fragment as listener, and its response
                    // arrives in onSuccessJson as content type "52".
                    progressBar.setVisibility(View.VISIBLE);
                    VolleyJsonRequest uRequest = new VolleyJsonRequest(getActivity(),
                            AdvSearchFragment.this, 52, "https://www.site.example/DesktopModules/SiteRegistry/XMLFeed.ashx?branch=0&datatype=unit",0);
                }
                catch(Exception e){

                    e.printStackTrace();
                }
                break;

            case R.id.rl_category:

                if (categoryToggle == 0) {

                    setRowVisible(true, categoryDataRow);
                    categoryToggle++;
                }

                else {

                    setRowVisible(false, categoryDataRow);
                    categoryToggle--;
                }

                break;

            case R.id.rl_CategoryData:

                // Data rows for 67, 69, 70, 71, 72 and 74 open UnitSearchDialog straight away; in
                // this dispatcher only the 52 and 66 rows go through a network request first.
                openDetails(67);
                break;
            case R.id.rl_author:

                if (authorToggle == 0) {

                    setRowVisible(true, authorDataRow);
                    authorToggle++;
                }
                else {

                    setRowVisible(false, authorDataRow);
                    authorToggle--;
                }

                break;

            case R.id.rl_AuthorData:

                try {

                    progressBar.setVisibility(View.VISIBLE);
                    // Uses the form's own query URL with "author" as the return field, which also
                    // leaves out the already chosen authors; the call rewrites this.keyword as a
                    // side effect.
                    VolleyJsonRequest rRequest = new VolleyJsonRequest(getActivity(),
                            AdvSearchFragment.this, 66, buildAdvSearchUrl("author"),0);
                } catch (Exception e) {

                    e.printStackTrace();
                }
                break;

            case R.id.rl_msgStatus:

                if (msgStatusToggle == 0) {

                    setRowVisible(true, statusDataRow);
                    msgStatusToggle++;
                }
                else {

                    setRowVisible(false, statusDataRow);
                    msgStatusToggle--;
                }

                break;

            case R.id.rl_StatusData:

                openDetails(69);
                break;

            case R.id.rl_CategoryDataOD:
                openDetails(70);
                break;

            case R.id.rl_StatusDataOD:
                openDetails(72);
                break;

            case R.id.rl_TypeDataOD:

                openDetails(71);
                break;

            case R.id.rl_themes:
                if (themeToggle == 0) {

                    setRowVisible(true, themeDataRow);
                    themeToggle++;
                }

                else {

                    setRowVisible(false, themeDataRow);
                    themeToggle--;
                }
                break;

            case R.id.rl_ThemeData:

                openDetails(74);
                break;

            default:
                break;

        }

    }

    /**
     * Falls back to a new View when nothing has focus so there is a view to take a window token
     * from; that unattached view's token is null.
     */
    public static void hideKeyboard(Activity activity) {

        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();

        if (view == null) {

            view = new View(activity);
        }

        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Builds an OR of description LIKE terms over every 52 row with Added_Unit 'Y', reading its
     * unitname column: units A and B give "(description LIKE '%A%' or description LIKE '%B%')".
     * The final substring strips the trailing " or ", which is 4 characters.
     */
    public String unitDescriptionClause(){
        Cursor cur;
        String clause = "";
        cur = getCursor("Added_Unit ='Y'","",52);
        String unitDescription = "";
        try{
            // The pass at i equal to the count finds no row because moveToPosition returns false
            // there, so it adds nothing.
            for(int i = 0; i <= cur.getCount(); i++){
                if(cur.moveToPosition(i)) {

                    unitDescription = unitDescription +
                            "description" + " LIKE " + likePattern(cur.getString(cur.getColumnIndex("unitname"))) + " or ";
                }
            }

            // With no matching rows the string is empty, substring(0, -4) throws, the catch leaves
            // clause as "", and callers test countRows before calling.
            unitDescription = unitDescription.substring(0,unitDescription.length()-4);
            unitDescription = "("+unitDescription+")";
            clause = unitDescription;
        }
        catch(Exception e){

            e.printStackTrace();
        }
        return clause;
    }

    /**
     * Builds a CloudSearch-style OR group of unit_name terms: units A and B give
     * "+(or+unit_name:'A'+unit_name:'B')". With no rows the result is "+(or)", so callers check
     * countRows first.
     */
    public String unitNameClause(){
        Cursor cur;
        String clause = "";
        cur = getCursor("Added_Unit ='Y'","",52);
        String unitDescription = "";
        try{
            for(int i = 0; i <= cur.getCount(); i++){
                if(cur.moveToPosition(i)) {

                    unitDescription = unitDescription + "+unit_name:'" + cur.getString(cur.getColumnIndex("unitname")) + "'";
                }
            }

            unitDescription = "+(or"+unitDescription+")";
            clause = unitDescription;
        }
        catch(Exception e){

            e.printStackTrace();
        }
        return clause;
    }

    /**
     * Queries the content type's endpoint with every column and no selection arguments, so the
     * selection must be a complete literal clause; the caller owns the returned cursor.
     */
    public final Cursor getCursor(String selection,String sort,int contentType){

        return getActivity().getContentResolver().query(CmsContract.getEndpointUri(contentType),null, selection,
                null, sort);
    }

    /**
     * Closes the cursor in finally, so callers can test for matching rows without holding a cursor
     * open.
     */
    private int countRows(String selection,int contentType){
        Cursor cur = getCursor(selection,"",contentType);
        try{
            return cur.getCount();
        }finally{
            cur.close();
        }
    }

    /**
     * Looks up the saved-search row by position and keyword with bound arguments, so quotes in the
     * keyword need no escaping; in phrase mode the stored keyword carries surrounding double
     * quotes and only that form matches. Only display texts are stored, so toSortParam and
     * toPageSize turn them back into relevancyValue and pageSizeValue.
     */
    public void restoreSearch(int position,String keyword){
        Cursor criteriaData = null;
        try{
            criteriaData = getActivity().getContentResolver().query(CmsContract.getEndpointUri(68), null,
                    "position=? AND searchKeyword=?", new String[]{String.valueOf(position), keyword}, "");

            if(criteriaData.getCount()>0){
                if(criteriaData.moveToFirst()) {
                    relevancyText.setText(criteriaData.getString(criteriaData.getColumnIndex("sortRelevancy")));
                    relevancyValue = CmsContract.toSortParam(relevancyText.getText().toString());

                    pagesText.setText(criteriaData.getString(criteriaData.getColumnIndex("sortPages")));
                    pageSizeValue = CmsContract.toPageSize(pagesText.getText().toString());

                    locationEdit.setText(criteriaData.getString(criteriaData.getColumnIndex("sortLocation")));

                    startDateValue = criteriaData.getString(criteriaData.getColumnIndex("sortDateRangeFrom"));
                    // The stored value is the full timestamp; the text shows only its yyyy-MM-dd
                    // part.
                    startDateText.setText(startDateValue.substring(0, 10));

                    endDateValue = criteriaData.getString(criteriaData.getColumnIndex("sortDateRangeTo"));
                    endDateText.setText(endDateValue.substring(0, 10));

                    // Sections are opened here to show restored values without touching the toggle
                    // fields.
                    if(locationEdit.getText().length()>1){
                        locationLayout.setVisibility(View.VISIBLE); //Location
                    }
                    else{
                        locationLayout.setVisibility(View.GONE);
                    }
                    if(startDateText.getText().length()>1){
                        dateRangeLayout.setVisibility(View.VISIBLE);
                    }
                    else{
                        dateRangeLayout.setVisibility(View.GONE);
                    }
                }
            }

        }
        catch(Exception e){

            e.printStackTrace();
        }
        finally{
            if(criteriaData != null){
                criteriaData.close();
            }
        }
    }

    /**
     * Measures every adapter row with unspecified width and height, sums the heights and sets that
     * as the list's layout height, so the list is tall enough for all rows at once: three rows
     * measuring 40 pixels each give 120. The running total is logged under the tag HEIGHT followed
     * by the row index.
     */
    public void fitListHeight(ListView listView,RibbonAdapter adapter){


        try {
            int totalHeight = 0;
            for (int i = 0; i < adapter.getCount(); i++) {
                View listItem = adapter.getView(i, null, listView);
                listItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                totalHeight += listItem.getMeasuredHeight();
                Log.w("HEIGHT" + i, String.valueOf(totalHeight));

            }
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = totalHeight;
            listView.setLayoutParams(params);
            listView.requestLayout();
        }
        catch(Exception e){

            e.printStackTrace();
        }

    }

    /**
     * Binds views and listeners, then in fromActivity mode syncs filter tables and restores the
     * saved row, then fills each chosen-filter list and shows its section only if it has rows,
     * then restores preferences when not fromActivity. updateSectionVisibility runs last so the
     * position rules override the count-based visibility. resetFilters calls this again, which
     * rebinds listeners and, in fromActivity mode, resyncs and restores once more.
     */
    public void initViews() {

        try {
            LinearLayout texBoxLayout = (LinearLayout) rootView.findViewById(R.id.ll_advSearch);
            LinearLayout searchAsLayout = (LinearLayout) rootView.findViewById(R.id.ll_searchAs);
            sortLayout = (LinearLayout) rootView.findViewById(R.id.ll_sortData);
            dateRangeLayout = (LinearLayout) rootView.findViewById(R.id.ll_DateRangeData);
            locationLayout = (LinearLayout) rootView.findViewById(R.id.ll_locationData);
            radiusLayout = (LinearLayout) rootView.findViewById(R.id.ll_locationRadius);
            msgStatusLayout = (LinearLayout) rootView.findViewById(R.id.ll_msgStatus);

            sortRow = (RelativeLayout) rootView.findViewById(R.id.rl_sort);
            unitRow = (RelativeLayout) rootView.findViewById(R.id.rl_unit);
            categoryRow = (RelativeLayout) rootView.findViewById(R.id.rl_category);
            authorRow = (RelativeLayout) rootView.findViewById(R.id.rl_author);
            dateRangeRow = (RelativeLayout) rootView.findViewById(R.id.rl_dateRange);
            relevancyRow = (RelativeLayout) rootView.findViewById(R.id.rl_SortRelevancy);
            pagesRow = (RelativeLayout) rootView.findViewById(R.id.rl_SortPages);
            unitsDataRow = (RelativeLayout) rootView.findViewById(R.id.rl_UnitsData);
            categoryDataRow = (RelativeLayout) rootView.findViewById(R.id.rl_CategoryData);
            authorDataRow = (RelativeLayout) rootView.findViewById(R.id.rl_AuthorData);
            locationRow = (RelativeLayout) rootView.findViewById(R.id.rl_location);
            msgStatusRow = (RelativeLayout) rootView.findViewById(R.id.rl_msgStatus);

            statusDataRow = (RelativeLayout) rootView.findViewById(R.id.rl_StatusData);
            categoryDataODRow = (RelativeLayout) rootView.findViewById(R.id.rl_CategoryDataOD);
            typeDataRow = (RelativeLayout) rootView.findViewById(R.id.rl_TypeDataOD);
            statusDataODRow = (RelativeLayout) rootView.findViewById(R.id.rl_StatusDataOD);
            themesRow = (RelativeLayout) rootView.findViewById(R.id.rl_themes);
            themeDataRow = (RelativeLayout) rootView.findViewById(R.id.rl_ThemeData);


            advSearchText = (TextView) rootView.findViewById(R.id.tv_AdvSearch);
            saveSearchText = (TextView) rootView.findViewById(R.id.tv_saveAdvSearch);
            resetSearchText = (TextView) rootView.findViewById(R.id.tv_ResetAdvSearch);
            relevancyText = (TextView) rootView.findViewById(R.id.tv_sortRelevancy);
            pagesText = (TextView) rootView.findViewById(R.id.tv_sortPages);
            startDateText = (TextView) rootView.findViewById(R.id.tv_StartDate);
            endDateText = (TextView) rootView.findViewById(R.id.tv_EndDate);
            categoryText = (TextView) rootView.findViewById(R.id.tv_advSearchCategory);

            locationEdit = (EditText) rootView.findViewById(R.id.et_locationName);

            deleteDateIcon = (ImageView) rootView.findViewById(R.id.iv_deleteDate);

            authorsList = (ListView) rootView.findViewById(R.id.lv_selectedAuthors);
            unitsList = (ListView) rootView.findViewById(R.id.lv_selectedUnits);
            categoriesList = (ListView) rootView.findViewById(R.id.lv_selectedCategory);
            statusList = (ListView) rootView.findViewById(R.id.lv_selectedStatus);
            categoryODList = (ListView) rootView.findViewById(R.id.lv_selectedCategoryOD);
            typeList = (ListView) rootView.findViewById(R.id.lv_selectedTypeOD);
            statusODList = (ListView) rootView.findViewById(R.id.lv_selectedStatusOD);
            themesList = (ListView) rootView.findViewById(R.id.lv_selectedThemes);

            searchAsGroup = (RadioGroup) rootView.findViewById(R.id.rg_searchAs);
            RadioButton searchKeyword = (RadioButton) rootView.findViewById(R.id.rb_keyword);
            RadioButton searchPhrase = (RadioButton) rootView.findViewById(R.id.rb_phrase);

            radiusGroup = (RadioGroup) rootView.findViewById(R.id.rg_radius);
            RadioButton rb_crTen = (RadioButton) rootView.findViewById(R.id.rb_crTen);
            RadioButton rb_crTwo = (RadioButton) rootView.findViewById(R.id.rb_crTwo);
            RadioButton rb_crThree = (RadioButton) rootView.findViewById(R.id.rb_crThree);
            RadioButton rb_crFour = (RadioButton) rootView.findViewById(R.id.rb_crFour);
            RadioButton rb_crFive = (RadioButton) rootView.findViewById(R.id.rb_crFive);
            // Each run of initViews, including after a reset, checks rb_crTen in the radius group.
            radiusGroup.check(R.id.rb_crTen);

            locationCheck = (ToggleButton) rootView.findViewById(R.id.tb_location);
            locationCheck.setOnCheckedChangeListener(this);

            sortRow.setOnClickListener(this);
            relevancyRow.setOnClickListener(this);
            authorDataRow.setOnClickListener(this);
            dateRangeRow.setOnClickListener(this);
            pagesRow.setOnClickListener(this);
            startDateText.setOnClickListener(this);
            endDateText.setOnClickListener(this);
            deleteDateIcon.setOnClickListener(this);
            locationRow.setOnClickListener(this);
            unitsDataRow.setOnClickListener(this);
            categoryDataRow.setOnClickListener(this);
            advSearchText.setOnClickListener(this);
            saveSearchText.setOnClickListener(this);
            resetSearchText.setOnClickListener(this);
            unitRow.setOnClickListener(this);
            authorRow.setOnClickListener(this);
            categoryRow.setOnClickListener(this);
            msgStatusRow.setOnClickListener(this);
            statusDataRow.setOnClickListener(this);
            categoryDataODRow.setOnClickListener(this);
            typeDataRow.setOnClickListener(this);
            statusDataODRow.setOnClickListener(this);
            themesRow.setOnClickListener(this);
            themeDataRow.setOnClickListener(this);

            // Sets searchMode, which goes into the saved row, and phraseMode, which controls the
            // quoting of the keyword.
            searchAsGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId){

                    switch(checkedId){

                        case R.id.rb_keyword:
                            searchMode = "Keyword";
                            phraseMode = false;
                            break;
                        case R.id.rb_phrase:
                            searchMode = "Phrase";
                            phraseMode = true;
                            break;

                    }
                }
            });
            progressBar = (ProgressBar) rootView.findViewById(R.id.pbCustomList);
            hideKeyboard(getActivity());

            // In fromActivity mode the 66 table is emptied first, then options from
            // CmsContract.getFilterOptions for 67, 74, 69, 70, 71 and 72 are written into their
            // tables keyed by categoryTitle, and restoreSearch runs with the synced tables and
            // bound views.
            if(fromActivity){

                boolean isRecordExist = false;
                ContentValues rowRecord = null;
                clearAuthors();
                List<String> filters;
                // each filter type is synced on its own; a failure only skips the rest of that type
                try{
                    filters = CmsContract.getFilterOptions(67);
                    for(int i=0;i<=filters.size();i++){

                        rowRecord = new ContentValues();
                        // id is the option's index in the list; the themes list is later queried
                        // with "id  ASC", so theme rows keep the order of getFilterOptions.
                        rowRecord.put("id", i);
                        rowRecord.put("categoryTitle",filters.get(i));
                        try{
                            Cursor cur = getCursor("showFavorite ='y' and " +
                                            "categoryTitle = '"+filters.get(i)+"'","",67);

                            // When the cursor has no row at position i, showFavorite is not put,
                            // so an update keeps the stored flag and an insert leaves it unset; a
                            // failing query writes "n".
                            if (cur.moveToPosition(i)) {
                                if(cur.getString(cur.getColumnIndex("showFavorite")).equals("y")){
                                    rowRecord.put("showFavorite","y");
                                }
                                else{
                                    rowRecord.put("showFavorite","n");
                                }
                            }
                            cur.close();
                        }
                        catch(Exception ex){
                            rowRecord.put("showFavorite","n");
                            ex.printStackTrace();
                        }


                        Uri uri = CmsContract.getEndpointUri(67);
                        // Update when a row with this title exists, insert otherwise, so repeated
                        // visits keep one row per option.
                        isRecordExist = recordExists(uri,"categoryTitle= '"+filters.get(i)+"'");
                        if(isRecordExist){
                            getActivity().getContentResolver().update(uri, rowRecord, "categoryTitle= '" + filters.get(i) + "'", null);
                        }
                        else{
                            getActivity().getContentResolver().insert(uri, rowRecord);
                        }
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }

                try{
                    filters = CmsContract.getFilterOptions(74);
                    // Same sync as for 67, applied to the 74 options.
                    for(int i=0;i<=filters.size();i++){

                        rowRecord = new ContentValues();
                        rowRecord.put("id", i);
                        rowRecord.put("categoryTitle",filters.get(i));
                        try {
                            Cursor cur = getCursor("showFavorite ='y' and " +
                                            "categoryTitle = '" + filters.get(i) + "'", "",
                                    74);

                            if (cur.moveToPosition(i)) {
                                if (cur.getString(cur.getColumnIndex("showFavorite")).equals("y")) {
                                    rowRecord.put("showFavorite", "y");
                                } else {
                                    rowRecord.put("showFavorite", "n");
                                }
                            }
                            cur.close();
                        }
                        catch(Exception ex){
                            rowRecord.put("showFavorite","n");
                            ex.printStackTrace();
                        }

                        Uri uri = CmsContract.getEndpointUri(74);
                        isRecordExist = recordExists(uri,"categoryTitle= '"+filters.get(i)+"'");
                        if(isRecordExist){
                            getActivity().getContentResolver().update(uri, rowRecord, "categoryTitle= '" + filters.get(i) + "'", null);
                        }
                        else{
                            getActivity().getContentResolver().insert(uri, rowRecord);
                        }
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }

                try{
                    // Same sync applied to the 69 options.
                    filters = CmsContract.getFilterOptions(69);
                    for(int i=0;i<=filters.size();i++){

                        rowRecord = new ContentValues();
                        rowRecord.put("id", i);
                        rowRecord.put("categoryTitle",filters.get(i));

                        try{
                            Cursor cur = getCursor("showFavorite ='y' and " +
                                            "categoryTitle = '"+filters.get(i)+"'","",69);

                            if (cur.moveToPosition(i)) {
                                if(cur.getString(cur.getColumnIndex("showFavorite")).equals("y")){
                                    rowRecord.put("showFavorite","y");
                                }
                                else{
                                    rowRecord.put("showFavorite","n");
                                }
                            }
                            cur.close();
                        }
                        catch(Exception ex){
                            rowRecord.put("showFavorite","n");
                            ex.printStackTrace();
                        }


                        Uri uri = CmsContract.getEndpointUri(69);
                        isRecordExist = recordExists(uri,"categoryTitle= '"+filters.get(i)+"'");
                        if(isRecordExist){
                            getActivity().getContentResolver().update(uri, rowRecord, "categoryTitle= '" + filters.get(i) + "'", null);
                        }
                        else{
                            getActivity().getContentResolver().insert(uri, rowRecord);
                        }
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }

                try{
                    // Same sync applied to the 70 options.
                    filters = CmsContract.getFilterOptions(70);
                    for(int i=0;i<=filters.size();i++){

                        rowRecord = new ContentValues();
                        rowRecord.put("id", i);
                        rowRecord.put("categoryTitle",filters.get(i));
                        try{
                            Cursor cur = getCursor("showFavorite ='y' and " +
                                            "categoryTitle = '"+filters.get(i)+"'","",70);

                            if (cur.moveToPosition(i)) {
                                if(cur.getString(cur.getColumnIndex("showFavorite")).equals("y")){
                                    rowRecord.put("showFavorite","y");
                                }
                                else{
                                    rowRecord.put("showFavorite","n");
                                }
                            }
                            cur.close();
                        }
                        catch(Exception ex){
                            rowRecord.put("showFavorite","n");
                            ex.printStackTrace();
                        }



                        Uri uri = CmsContract.getEndpointUri(70);
                        isRecordExist = recordExists(uri,"categoryTitle= '"+filters.get(i)+"'");
                        if(isRecordExist){
                            getActivity().getContentResolver().update(uri, rowRecord, "categoryTitle= '" + filters.get(i) + "'", null);
                        }
                        else{
                            getActivity().getContentResolver().insert(uri, rowRecord);
                        }
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }

                try{
                    // Same sync applied to the 71 options.
                    filters = CmsContract.getFilterOptions(71);
                    for(int i=0;i<=filters.size();i++){

                        rowRecord = new ContentValues();
                        rowRecord.put("id", i);
                        rowRecord.put("categoryTitle",filters.get(i));
                        try{
                            Cursor cur = getCursor("showFavorite ='y' and " +
                                            "categoryTitle = '"+filters.get(i)+"'","",71);

                            if (cur.moveToPosition(i)) {
                                if(cur.getString(cur.getColumnIndex("showFavorite")).equals("y")){
                                    rowRecord.put("showFavorite","y");
                                }
                                else{
                                    rowRecord.put("showFavorite","n");
                                }
                            }
                            cur.close();
                        }
                        catch(Exception ex){
                            rowRecord.put("showFavorite","n");
                            ex.printStackTrace();
                        }



                        Uri uri = CmsContract.getEndpointUri(71);
                        isRecordExist = recordExists(uri,"categoryTitle= '"+filters.get(i)+"'");
                        if(isRecordExist){
                            getActivity().getContentResolver().update(uri, rowRecord, "categoryTitle= '" + filters.get(i) + "'", null);
                        }
                        else{
                            getActivity().getContentResolver().insert(uri, rowRecord);
                        }
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }

                try{
                    // Same sync applied to the 72 options; the selection has two spaces before
                    // "and", which SQL ignores.
                    filters = CmsContract.getFilterOptions(72);
                    for(int i=0;i<=filters.size();i++){

                        rowRecord = new ContentValues();
                        rowRecord.put("id", i);
                        rowRecord.put("categoryTitle",filters.get(i));
                        try{
                            Cursor cur = getCursor("showFavorite ='y'  and " +
                                            "categoryTitle = '"+filters.get(i)+"'","",72);

                            if (cur.moveToPosition(i)) {
                                if(cur.getString(cur.getColumnIndex("showFavorite")).equals("y")){
                                    rowRecord.put("showFavorite","y");
                                }
                                else{
                                    rowRecord.put("showFavorite","n");
                                }
                            }
                            cur.close();
                        }
                        catch(Exception ex){
                            rowRecord.put("showFavorite","n");
                            ex.printStackTrace();
                        }



                        Uri uri = CmsContract.getEndpointUri(72);
                        isRecordExist = recordExists(uri,"categoryTitle= '"+filters.get(i)+"'");
                        if(isRecordExist){
                            getActivity().getContentResolver().update(uri, rowRecord, "categoryTitle= '" + filters.get(i) + "'", null);
                        }
                        else{
                            getActivity().getContentResolver().insert(uri, rowRecord);
                        }
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
                // Runs after the sync and after all views are bound, so the restored texts land in
                // live views.
                restoreSearch(position,keyword);
            }
            try{
                // Chosen authors are rows of 66 with showFavorite 'y'; the section row and list
                // show only when at least one exists.
                Cursor authorsCursor = getCursor("showFavorite ='y'","",66);
                if(authorsCursor.getCount()>0){

                    setSectionVisible(true,authorDataRow,authorsList);
                }
                else{

                    setSectionVisible(false,authorDataRow,authorsList);
                }
                adapter = new RibbonAdapter(getActivity(), authorsCursor, 66, false, this, true);
                authorsList.setAdapter(adapter);
                fitListHeight(authorsList,adapter);
            }catch(Exception e){

                e.printStackTrace();
            }


            try{

                // Chosen units use the Added_Unit flag with 'Y' rather than showFavorite.
                Cursor unitsCursor =  getCursor("Added_Unit ='Y'","",52);
                if(unitsCursor.getCount()>0){

                    setSectionVisible(true,unitsDataRow,unitsList);
                }
                else{

                    setSectionVisible(false,unitsDataRow,unitsList);
                }
                // The adapter field is reassigned for each list, so after initViews it refers to
                // the last one built, the 72 list's adapter.
                adapter= new RibbonAdapter(getActivity(), unitsCursor, 52, true, true);
                unitsList.setAdapter(adapter);
                fitListHeight(unitsList,adapter);
            }
            catch(Exception e){

                e.printStackTrace();
            }

            try{
                Cursor categoryCursor = getCursor("showFavorite ='y'","",67);
                if(categoryCursor.getCount()>0){

                    setSectionVisible(true,categoryDataRow,categoriesList);
                }
                else{

                    setSectionVisible(false,categoryDataRow,categoriesList);
                }
                adapter = new RibbonAdapter(getActivity(), categoryCursor, 67, true, this);
                categoriesList.setAdapter(adapter);
                fitListHeight(categoriesList,adapter);
            }
            catch(Exception e){

                e.printStackTrace();
            }

            try{
                // Themes are ordered by id, the index stored during the sync.
                Cursor themesCursor = getCursor("showFavorite ='y'","id  ASC",74);
                if(themesCursor.getCount()>0){

                    setSectionVisible(true,themeDataRow,themesList);
                }
                else{

                    setSectionVisible(false,themeDataRow,themesList);
                }
                adapter = new RibbonAdapter(getActivity(), themesCursor, 74, true, this);
                themesList.setAdapter(adapter);
                fitListHeight(themesList,adapter);
            }
            catch(Exception e){

                e.printStackTrace();
            }

            try{
                Cursor statusCursor = getCursor("showFavorite ='y'","",69);
                if(statusCursor.getCount()>0){

                    setSectionVisible(true,statusDataRow,statusList);
                }
                else{

                    setSectionVisible(false,statusDataRow,statusList);
                }
                adapter = new RibbonAdapter(getActivity(), statusCursor, 69, true, this);
                statusList.setAdapter(adapter);
                fitListHeight(statusList,adapter);
            }
            catch(Exception e){

                e.printStackTrace();
            }

            try{
                Cursor catODCursor = getCursor("showFavorite ='y'","",70);
                if(catODCursor.getCount()>0){

                    setSectionVisible(true,categoryDataODRow,categoryODList);
                }
                else{

                    setSectionVisible(false,categoryDataODRow,categoryODList);
                }
                adapter = new RibbonAdapter(getActivity(), catODCursor, 70, true, this);
                categoryODList.setAdapter(adapter);
                fitListHeight(categoryODList,adapter);
            }
            catch(Exception e){

                e.printStackTrace();
            }

            try{
                Cursor typeCursor = getCursor("showFavorite ='y'","",71);
                if(typeCursor.getCount()>0){

                    setSectionVisible(true,typeDataRow,typeList);
                }
                else{

                    setSectionVisible(false,typeDataRow,typeList);
                }
                adapter = new RibbonAdapter(getActivity(), typeCursor, 71, true, this);
                typeList.setAdapter(adapter);
                fitListHeight(typeList,adapter);
            }
            catch(Exception e){

                e.printStackTrace();
            }

            try{
                Cursor statusODCursor = getCursor("showFavorite ='y'","",72);
                if(statusODCursor.getCount()>0){

                    setSectionVisible(true,statusDataODRow,statusODList);
                }
                else{

                    setSectionVisible(false,statusDataODRow,statusODList);
                }
                adapter = new RibbonAdapter(getActivity(), statusODCursor, 72, true, this);
                statusODList.setAdapter(adapter);
                fitListHeight(statusODList,adapter);
            }
            catch(Exception e){

                e.printStackTrace();
            }

            try{
                // When not fromActivity, values saved by savePreferences in AdvSearchData are
                // restored; a missing key yields null, which shows an empty text and leaves
                // pageSizeValue null so the URL gets no "&size=".
                if(!fromActivity) {

                    prefs = getActivity().getSharedPreferences("AdvSearchData", Context.MODE_PRIVATE);

                    relevancyText.setText(prefs.getString("RelevancyText", null));
                    relevancyValue = prefs.getString("RelevancyValue", null);
                    pagesText.setText(prefs.getString("PageSizeText", null));
                    pageSizeValue = prefs.getString("PageSizeValue", null);
                    startDateText.setText(prefs.getString("StartDate", null));
                    startDateValue = prefs.getString("StartDateValue", null);
                    endDateText.setText(prefs.getString("EndDate", null));
                    endDateValue = prefs.getString("EndDateValue", null);
                    locationEdit.setText(prefs.getString("LocationName", null));

                    // Sections holding restored values are opened so the user can see them.
                    if (relevancyText.getText().length() > 0 || pagesText.getText().length() > 0) {
                        setLinearVisible(true, sortLayout);
                    }

                    if (startDateText.getText().length() > 0 || endDateText.getText().length() > 0) {
                        setLinearVisible(true, dateRangeLayout);
                        deleteDateIcon.setVisibility(View.VISIBLE);
                    }

                    if (locationEdit.getText().length() > 0) {

                        setLinearVisible(true, locationLayout);
                    }
                }
            }catch(Exception ex){
                ex.printStackTrace();
            }
            // Last step, so position-based hiding wins over the visibility set from row counts
            // above.
            updateSectionVisibility(position);
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Treats both large and xlarge screens as tablets; 4 is the value of
     * Configuration.SCREENLAYOUT_SIZE_XLARGE.
     */
    public boolean isTablet(Context context) {
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == 4);
        boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        return (xlarge || large);
    }

    /**
     * Saves sort, date and location state to AdvSearchData before showing UnitSearchDialog, so
     * initViews can restore it when fromActivity is false. On non-tablets the dialog is frameless
     * with the customDialog style; it is shown under the tag "Details".
     */
    public void openDetails(int resourceType){

        try{

            savePreferences();

            DialogFragment fragment = UnitSearchDialog.newInstance(getActivity(), et_keyword.getText().toString().trim(), resourceType, position);

            if(!isTablet(getActivity())){
                fragment.setStyle(DialogFragment.STYLE_NO_FRAME,R.style.customDialog);

            }
            fragment.show(getActivity().getSupportFragmentManager(), "Details");
        }catch(Exception e){

            e.printStackTrace();
        }
    }

    /**
     * Texts are stored trimmed and values as they are; commit writes synchronously, so the data is
     * on disk before the dialog or the next initViews reads it.
     */
    public void savePreferences(){
        try{

            SharedPreferences.Editor editor = getActivity().getSharedPreferences("AdvSearchData", Context.MODE_PRIVATE).edit();

            editor.putString("RelevancyText", relevancyText.getText().toString().trim());
            editor.putString("RelevancyValue", relevancyValue);
            editor.putString("PageSizeText", pagesText.getText().toString().trim());
            editor.putString("PageSizeValue", pageSizeValue);

            editor.putString("StartDate", startDateText.getText().toString().trim());
            editor.putString("StartDateValue", startDateValue);
            editor.putString("EndDate", endDateText.getText().toString().trim());
            editor.putString("EndDateValue", endDateValue);
            editor.putString("LocationName", locationEdit.getText().toString().trim());

            editor.commit();
        }catch(Exception e){

            e.printStackTrace();
        }
    }


    /**
     * Clears chosen rows for the tables the current position uses, one update per row by _id, then
     * reruns initViews so every list is rebuilt from the cleared selections. Positions not listed
     * only rerun initViews.
     */
    public void resetFilters(){
        try{

            switch(position){
                // Positions 3 and 58 clear the location text, chosen 52 units, the date texts and
                // chosen 66 authors.
                case 3:
                case 58:
                    locationEdit.setText("");
                    Cursor UnnitsCur = getCursor("Added_Unit ='Y'","",52);

                    if(UnnitsCur.getCount()>0){
                        // The pass at i equal to the count does nothing because moveToPosition
                        // fails there.
                        for(int i = 0; i <= UnnitsCur.getCount(); i++){
                            if(UnnitsCur.moveToPosition(i)) {
                                String current_rowId = UnnitsCur.getString(UnnitsCur.getColumnIndex("_id"));
                                ContentValues initialValues = new ContentValues();
                                initialValues.put("Added_Unit", "N");
                                Uri uri = CmsContract.getEndpointUri(52);
                                getActivity().getContentResolver() .update(uri, initialValues,"_id=?", new String[] { String.valueOf(UnnitsCur.getString(UnnitsCur.getColumnIndex("_id"))) });
                            }
                        }
                    }
                    startDateText.setText("");
                    endDateText.setText("");
                    dateRangeLayout.setVisibility(View.GONE);

                    Cursor AuthorsCur = getCursor("showFavorite ='y'","",66);

                    if(AuthorsCur.getCount()>0){
                        for(int i = 0; i <= AuthorsCur.getCount(); i++){
                            if(AuthorsCur.moveToPosition(i)) {
                                String current_rowId = AuthorsCur.getString(AuthorsCur.getColumnIndex("_id"));
                                ContentValues initialValues = new ContentValues();
                                initialValues.put("showFavorite", "n");
                                Uri uri = CmsContract.getEndpointUri(66);
                                getActivity().getContentResolver() .update(uri, initialValues,"_id=?", new String[] { String.valueOf(AuthorsCur.getString(AuthorsCur.getColumnIndex("_id"))) });
                            }
                        }
                    }
                    break;
                // Positions 1 and 5 clear location, units, date texts, authors and chosen 67
                // categories; themes in 74 are cleared only for position 1.
                case 1:
                case 5:

                    locationEdit.setText("");
                    UnnitsCur = getCursor("Added_Unit ='Y'","",52);

                    if(UnnitsCur.getCount()>0){
                        for(int i = 0; i <= UnnitsCur.getCount(); i++){
                            if(UnnitsCur.moveToPosition(i)) {

                                String current_rowId = UnnitsCur.getString(UnnitsCur.getColumnIndex("_id"));
                                ContentValues initialValues = new ContentValues();
                                initialValues.put("Added_Unit", "N");
                                Uri uri = CmsContract.getEndpointUri(52);
                                getActivity().getContentResolver() .update(uri, initialValues,"_id=?", new String[] { String.valueOf(UnnitsCur.getString(UnnitsCur.getColumnIndex("_id"))) });
                            }
                        }
                    }
                    startDateText.setText("");
                    endDateText.setText("");
                    dateRangeLayout.setVisibility(View.GONE);
                    AuthorsCur = getCursor("showFavorite ='y'","",66);

                    if(AuthorsCur.getCount()>0){

                        for(int i = 0; i <= AuthorsCur.getCount(); i++){
                            if(AuthorsCur.moveToPosition(i)) {
                                String current_rowId = AuthorsCur.getString(AuthorsCur.getColumnIndex("_id"));
                                ContentValues initialValues = new ContentValues();
                                initialValues.put("showFavorite", "n");
                                Uri uri = CmsContract.getEndpointUri(66);
                                getActivity().getContentResolver() .update(uri, initialValues,"_id=?", new String[] { String.valueOf(AuthorsCur.getString(AuthorsCur.getColumnIndex("_id"))) });
                            }
                        }
                    }

                    Cursor CategoriesCur = getCursor("showFavorite ='y'","",67);

                    if(CategoriesCur.getCount()>0){
                        for(int i = 0; i <= CategoriesCur.getCount(); i++){
                            if(CategoriesCur.moveToPosition(i)) {
                                String current_rowId = CategoriesCur.getString(CategoriesCur.getColumnIndex("_id"));
                                ContentValues initialValues = new ContentValues();
                                initialValues.put("showFavorite", "n");
                                Uri uri = CmsContract.getEndpointUri(67);
                                getActivity().getContentResolver() .update(uri, initialValues,"_id=?", new String[] { String.valueOf(CategoriesCur.getString(CategoriesCur.getColumnIndex("_id"))) });
                            }
                        }
                    }

                    if(position==1){

                        Cursor ThemesCur = getCursor("showFavorite ='y'","",74);
                        if(ThemesCur.getCount()>0){
                            for(int i = 0; i <= ThemesCur.getCount(); i++){
                                if(ThemesCur.moveToPosition(i)) {
                                    String current_rowId = ThemesCur.getString(ThemesCur.getColumnIndex("_id"));
                                    ContentValues initialValues = new ContentValues();
                                    initialValues.put("showFavorite", "n");
                                    Uri uri = CmsContract.getEndpointUri(74);
                                    getActivity().getContentResolver() .update(uri, initialValues,"_id=?", new String[] { String.valueOf(ThemesCur.getString(ThemesCur.getColumnIndex("_id"))) });
                                }
                            }
                        }
                    }
                    break;
                // Position 8 clears chosen 70, 72 and 71 rows, the three sections
                // updateSectionVisibility shows for it.
                case 8:
                    CategoriesCur = getCursor("showFavorite ='y'","",70);

                    if(CategoriesCur.getCount()>0){
                        for(int i = 0; i <= CategoriesCur.getCount(); i++){
                            if(CategoriesCur.moveToPosition(i)) {
                                String current_rowId = CategoriesCur.getString(CategoriesCur.getColumnIndex("_id"));
                                ContentValues initialValues = new ContentValues();
                                initialValues.put("showFavorite", "n");
                                Uri uri = CmsContract.getEndpointUri(70);
                                getActivity().getContentResolver() .update(uri, initialValues,"_id=?", new String[] { String.valueOf(CategoriesCur.getString(CategoriesCur.getColumnIndex("_id"))) });
                            }
                        }
                    }
                    Cursor statusCur = getCursor("showFavorite ='y'","",72);

                    if(statusCur.getCount()>0){
                        for(int i = 0; i <= statusCur.getCount(); i++){
                            if(statusCur.moveToPosition(i)) {
                                String current_rowId = statusCur.getString(statusCur.getColumnIndex("_id"));
                                ContentValues initialValues = new ContentValues();
                                initialValues.put("showFavorite", "n");
                                Uri uri = CmsContract.getEndpointUri(72);
                                getActivity().getContentResolver() .update(uri, initialValues,"_id=?", new String[] { String.valueOf(statusCur.getString(statusCur.getColumnIndex("_id"))) });
                            }
                        }
                    }

                    Cursor typeCur = getCursor("showFavorite ='y'","",71);

                    if(typeCur.getCount()>0){
                        for(int i = 0; i <= typeCur.getCount(); i++){
                            if(typeCur.moveToPosition(i)) {
                                String current_rowId = typeCur.getString(typeCur.getColumnIndex("_id"));
                                ContentValues initialValues = new ContentValues();
                                initialValues.put("showFavorite", "n");
                                Uri uri = CmsContract.getEndpointUri(71);
                                getActivity().getContentResolver() .update(uri, initialValues,"_id=?", new String[] { String.valueOf(typeCur.getString(typeCur.getColumnIndex("_id"))) });
                            }
                        }
                    }
                    break;
                // Positions 50 and 51 clear chosen 69 rows and the date texts.
                case 50:
                case 51:
                    statusCur = getCursor("showFavorite ='y'","",69);

                    if(statusCur.getCount()>0){
                        for(int i = 0; i <= statusCur.getCount(); i++){
                            if(statusCur.moveToPosition(i)) {
                                String current_rowId = statusCur.getString(statusCur.getColumnIndex("_id"));
                                ContentValues initialValues = new ContentValues();
                                initialValues.put("showFavorite", "n");
                                Uri uri = CmsContract.getEndpointUri(69);
                                getActivity().getContentResolver() .update(uri, initialValues,"_id=?", new String[] { String.valueOf(statusCur.getString(statusCur.getColumnIndex("_id"))) });
                            }
                        }
                    }
                    startDateText.setText("");
                    endDateText.setText("");
                    dateRangeLayout.setVisibility(View.GONE);
                    break;
            }

            initViews();
        }catch(Exception e){

            e.printStackTrace();
        }
    }


    /**
     * Hides or shows section groups by position after initViews has set visibility from row
     * counts; positions not listed keep that state. Position 8 also relabels the category header
     * to "Category, Type, Status" and shows the 70, 71 and 72 data rows.
     */
    public void updateSectionVisibility(int position){
        try {
            switch (position) {

                case 1:
                    typeDataRow.setVisibility(View.GONE);
                    statusDataODRow.setVisibility(View.GONE);
                    categoryDataODRow.setVisibility(View.GONE);
                    categoryODList.setVisibility(View.GONE);
                    typeList.setVisibility(View.GONE);
                    statusODList.setVisibility(View.GONE);

                    msgStatusLayout.setVisibility(View.GONE);

                    themesRow.setVisibility(View.VISIBLE);

                    break;

                case 5:
                    typeDataRow.setVisibility(View.GONE);
                    statusDataODRow.setVisibility(View.GONE);
                    categoryDataODRow.setVisibility(View.GONE);
                    categoryODList.setVisibility(View.GONE);
                    typeList.setVisibility(View.GONE);
                    statusODList.setVisibility(View.GONE);

                    msgStatusLayout.setVisibility(View.GONE);

                    themesRow.setVisibility(View.GONE);
                    themeDataRow.setVisibility(View.GONE);
                    themesList.setVisibility(View.GONE);

                    break;
                // Positions 2 and 73, whose queries are LIKE clauses, keep only the keyword, unit,
                // date and location controls visible.
                case 2:
                case 73:
                    msgStatusLayout.setVisibility(View.GONE);
                    categoryRow.setVisibility(View.GONE);
                    categoryDataRow.setVisibility(View.GONE);
                    categoryODList.setVisibility(View.GONE);
                    categoriesList.setVisibility(View.GONE);

                    themesRow.setVisibility(View.GONE);
                    themeDataRow.setVisibility(View.GONE);
                    themesList.setVisibility(View.GONE);

                    authorRow.setVisibility(View.GONE);
                    authorDataRow.setVisibility(View.GONE);

                    typeDataRow.setVisibility(View.GONE);
                    statusDataODRow.setVisibility(View.GONE);
                    statusODList.setVisibility(View.GONE);
                    typeList.setVisibility(View.GONE);
                    statusODList.setVisibility(View.GONE);

                    break;
                // Positions 50 and 51 show the message-status layout and hide everything tied to
                // units, authors, location, categories and themes.
                case 50:
                case 51:
                    msgStatusLayout.setVisibility(View.VISIBLE);
                    categoryDataRow.setVisibility(View.GONE);
                    typeDataRow.setVisibility(View.GONE);
                    statusDataODRow.setVisibility(View.GONE);
                    categoryRow.setVisibility(View.GONE);
                    categoriesList.setVisibility(View.GONE);
                    categoryODList.setVisibility(View.GONE);
                    statusODList.setVisibility(View.GONE);
                    typeList.setVisibility(View.GONE);
                    authorRow.setVisibility(View.GONE);
                    authorDataRow.setVisibility(View.GONE);
                    authorsList.setVisibility(View.GONE);
                    unitRow.setVisibility(View.GONE);
                    unitsDataRow.setVisibility(View.GONE);
                    unitsList.setVisibility(View.GONE);

                    locationRow.setVisibility(View.GONE);
                    locationLayout.setVisibility(View.GONE);
                    themesRow.setVisibility(View.GONE);
                    themeDataRow.setVisibility(View.GONE);
                    themesList.setVisibility(View.GONE);

                    break;

                case 3:
                case 58:
                case 59:
                    msgStatusLayout.setVisibility(View.GONE);
                    categoryRow.setVisibility(View.GONE);
                    categoryDataRow.setVisibility(View.GONE);
                    categoryODList.setVisibility(View.GONE);
                    categoriesList.setVisibility(View.GONE);
                    statusODList.setVisibility(View.GONE);

                    typeDataRow.setVisibility(View.GONE);
                    statusDataODRow.setVisibility(View.GONE);
                    typeList.setVisibility(View.GONE);
                    statusODList.setVisibility(View.GONE);

                    themesRow.setVisibility(View.GONE);
                    themeDataRow.setVisibility(View.GONE);
                    themesList.setVisibility(View.GONE);
                    break;

                case 8:

                    msgStatusLayout.setVisibility(View.GONE);

                    categoryText.setText("Category, Type, Status");
                    categoryDataODRow.setVisibility(View.VISIBLE);
                    typeDataRow.setVisibility(View.VISIBLE);
                    statusDataODRow.setVisibility(View.VISIBLE);
                    authorRow.setVisibility(View.GONE);
                    authorDataRow.setVisibility(View.GONE);
                    authorsList.setVisibility(View.GONE);
                    unitRow.setVisibility(View.GONE);
                    unitsDataRow.setVisibility(View.GONE);
                    unitsList.setVisibility(View.GONE);
                    locationRow.setVisibility(View.GONE);
                    locationLayout.setVisibility(View.GONE);

                    themesRow.setVisibility(View.GONE);
                    themeDataRow.setVisibility(View.GONE);
                    themesList.setVisibility(View.GONE);

                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Joins one column over every row matching the selection with commas: values A, B and C give
     * "A,B,C". The trailing comma is removed only when rows exist, so no rows return "".
     */
    public String joinColumn(String selection,int contentType,String columnName){
        String columnNames = "";
        try{
            Cursor cur = getCursor(selection,"",contentType);
            if(cur.getCount()>0){
                for(int i = 0; i <= cur.getCount();i++){
                    if(cur.moveToPosition(i)){
                        columnNames = columnNames + cur.getString(cur.getColumnIndex(columnName))+",";
                    }

                }
                columnNames = columnNames.substring(0,columnNames.length()-1);
            }
            cur.close();
        }catch(Exception e){

            e.printStackTrace();
        }
        return columnNames;
    }

    /**
     * VISIBLE or GONE, so a hidden section takes no space; setRowVisible and setSectionVisible
     * below follow the same rule.
     */
    public final void setLinearVisible(boolean visible, LinearLayout label) {
        label.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public final void setRowVisible(boolean visible, RelativeLayout label) {
        label.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public final void setSectionVisible(boolean visible, RelativeLayout label,ListView list) {
        label.setVisibility(visible ? View.VISIBLE : View.GONE);
        list.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item finishes the activity just as the action-bar icons set in onCreate do.
        if (item.getItemId() == android.R.id.home) {
            getActivity().finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            // 125 matches the code passed to requestPermissions in onCheckedChanged.
            case 125: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    radiusLayout.setVisibility(View.VISIBLE);
                    locationEdit.setVisibility(View.GONE);
                } else {
                    Toast.makeText(getActivity(), "Permission denied.", Toast.LENGTH_SHORT)
                            .show();
                }
                break;
            }
        }
    }

    /**
     * Set by onSuccessJson just before its merge task starts and read by onAsyncTaskComplete to
     * pick the dialog; it is 0 until the first response and afterwards keeps the last type.
     */
    public int pendingType = 0;
    /**
     * A result of 2 saves preferences, hides the progress bar and opens UnitSearchDialog for
     * pendingType 52 or 66; any other pendingType opens nothing. Every other result shows "No
     * records found." and hides the progress bar.
     */
    @Override
    public void onAsyncTaskComplete(int contentType){
        switch(contentType){
            case 2:
                savePreferences();
                progressBar.setVisibility(View.GONE);
                DialogFragment fragment;
                switch(pendingType){
                    case 52:
                        fragment = UnitSearchDialog.newInstance(getActivity(), et_keyword.getText().toString().trim(), 52, position);
                        if(!isTablet(getActivity())){
                            fragment.setStyle(DialogFragment.STYLE_NO_FRAME,R.style.customDialog);
                        }

                        fragment.show(getActivity().getSupportFragmentManager(), "Details");
                        break;
                    case 66:
                        fragment = UnitSearchDialog.newInstance(getActivity(),et_keyword.getText().toString().trim(), 66, position);
                        if(!isTablet(getActivity())){
                            fragment.setStyle(DialogFragment.STYLE_NO_FRAME,R.style.customDialog);
                        }
                        fragment.show(getActivity().getSupportFragmentManager(), "Details");
                        break;
                }

                break;
            default:
                new CustomToast(getActivity(), "No records found.").show();
                progressBar.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Takes no action for any group; the search-as group is handled by the anonymous listener set
     * in initViews.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId){
        int id=group.getId();
        switch(id){

            case R.id.rg_searchAs:
                break;
        }
    }

    /**
     * Ignores its arguments and rebuilds the author list from the current favorites in 66,
     * refitting its height; the section row's visibility is left as it was.
     */
    @Override
    public void onDelete(int arg0, String arg1){


        Cursor authorsCursor = getCursor("showFavorite ='y'","",66);

        adapter = new RibbonAdapter(getActivity(), authorsCursor, 66, false, this, true);
        authorsList.setAdapter(adapter);
        fitListHeight(authorsList,adapter);
    }

    /**
     * Hides the progress bar started by the 52 or 66 request and shows a toast; no dialog opens.
     */
    @Override
    public void onFailureJson(int contentType,String error){

        progressBar.setVisibility(View.GONE);
        new CustomToast(getActivity(), "No records found").show();
    }

    /**
     * The content type arrives as a string: "52" merges the response with XmlMergeTask and "66"
     * with JsonMergeTask. pendingType is set before execute so onAsyncTaskComplete knows which
     * dialog to open, and the thread-pool executor lets the task run in parallel with other
     * AsyncTasks. Other types start nothing.
     */
    @Override
    public void onSuccessJson(String json, String contentType) {

        switch(contentType){
            case "52":

                try{
                    pendingType = 52;
                    XmlMergeTask task=new XmlMergeTask(getActivity(), this, 52, json,false);
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                catch(Exception e){
                    e.printStackTrace();
                }
                break;

            case "66":
                try{
                    pendingType = 66;
                    JsonMergeTask jTask = new JsonMergeTask(getActivity(), AdvSearchFragment.this,
                            Integer.parseInt(contentType), json,null,false);
                    jTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                catch(Exception e){
                    e.printStackTrace();
                }
                break;
        }
    }
    /**
     * Rebinds the list of the given content type to its current favorites and refits it, hiding
     * the list when none remain while its header row stays. 66 does nothing here; author refreshes
     * go through onDelete.
     */
    @Override
    public void removeItem(int contentType){

        Cursor cur;
        switch(contentType){

            case 66:
                break;
            case 67:

                cur = getCursor("showFavorite ='y'","",67);
                adapter = new RibbonAdapter(getActivity(), cur, 67, true, this);
                categoriesList.setAdapter(adapter);
                fitListHeight(categoriesList,adapter);
                if(cur.getCount() == 0){
                    categoriesList.setVisibility(View.GONE);
                }
                break;

            case 69:

                cur = getCursor("showFavorite ='y'","",69);
                adapter = new RibbonAdapter(getActivity(), cur, 69, true, this);
                statusList.setAdapter(adapter);
                fitListHeight(statusList,adapter);
                if(cur.getCount() == 0){
                    statusList.setVisibility(View.GONE);
                }
                break;

            case 70:

                cur = getCursor("showFavorite ='y'","",70);
                adapter = new RibbonAdapter(getActivity(), cur, 70, true, this);
                categoryODList.setAdapter(adapter);
                fitListHeight(categoryODList,adapter);
                if(cur.getCount() == 0){
                    categoryODList.setVisibility(View.GONE);
                }
                break;

            case 71:

                cur = getCursor("showFavorite ='y'","",71);
                adapter = new RibbonAdapter(getActivity(), cur, 71, true, this);
                typeList.setAdapter(adapter);
                fitListHeight(typeList,adapter);
                if(cur.getCount() == 0){
                    typeList.setVisibility(View.GONE);
                }
                break;

            case 72:

                cur = getCursor("showFavorite ='y'","",72);
                adapter = new RibbonAdapter(getActivity(), cur, 72, true, this);
                statusODList.setAdapter(adapter);
                fitListHeight(statusODList,adapter);
                if(cur.getCount() == 0){
                    statusODList.setVisibility(View.GONE);
                }
                break;

            case 74:

                cur = getCursor("showFavorite ='y'","",74);
                adapter = new RibbonAdapter(getActivity(), cur, 74, true, this);
                themesList.setAdapter(adapter);
                fitListHeight(themesList,adapter);
                if(cur.getCount() == 0){
                    themesList.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Loads the choices for resourceType from CmsContract.getFilterOptions and returns without a
     * dialog if that throws. A pick sets the target text and, for 100, relevancyValue via
     * toSortParam, otherwise pageSizeValue via toPageSize.
     */
    public final void showChoiceDialog(final int resourceType, final TextView target, String mTitle) {
        List<String> cards;
        try {

            cards = CmsContract.getFilterOptions(resourceType);

        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        try {

            final CharSequence choices[] = cards.toArray(new CharSequence[cards.size()]);

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(mTitle);
            builder.setItems(choices, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    String selectedOption =choices[which].toString();
                    target.setText(selectedOption);

                    if(resourceType == 100){
                        relevancyValue = CmsContract.toSortParam(selectedOption);
                    }
                    else{
                        pageSizeValue = CmsContract.toPageSize(selectedOption);
                    }


                }
            });
            builder.create().show();

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Counts rows with this position and keyword, bound as arguments, and reports true when at
     * least one exists; the onClick save path uses it to choose update or insert.
     */
    public final Boolean savedSearchExists(Uri articleUri,int position,String keyword) {

        Cursor cursor = getActivity().getContentResolver().query(articleUri, null, "position= ? AND searchKeyword = ?",
                new String[]{String.valueOf(position), keyword}, null);
        int count = cursor.getCount();
        cursor.close();

        if (count > 0) {

            return true;
        }

        else {

            return false;
        }

    }

    /**
     * Same count test with a selection the caller builds in full; initViews uses it to choose
     * update or insert while syncing options.
     */
    public final Boolean recordExists(Uri articleUri,String crit) {

        Cursor cursor = getActivity().getContentResolver().query(articleUri, null, crit,null,null);
        int count = cursor.getCount();
        cursor.close();

        if (count > 0) {

            return true;
        }

        else {

            return false;
        }

    }

    /**
     * Deletes every 66 row by passing a null selection; initViews calls it before syncing in
     * fromActivity mode, so no author stays chosen from an earlier visit.
     */
    public final void clearAuthors(){

        try{

            Uri uri = CmsContract.getEndpointUri(66);
            getActivity().getContentResolver().delete(uri, null, null);
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Builds the search request for the current position. Positions 2, 73 and 59 return a SQL
     * where-clause instead of a URL. The others join a base URL holding the keyword and content
     * category with filter groups for units, categories, themes, authors, dates, location, status
     * and type, then add the return field, sort and size. Sets this.keyword as a side effect, and
     * fullBody "author" leaves out the author filter.
     */
    public String buildAdvSearchUrl(String fullBody){

        String url="";
        try{
            // Positions 50 and 51 always quote the keyword, phrase mode quotes it, and otherwise
            // one leading and one trailing double quote are stripped: typed "storm" in keyword
            // mode becomes storm.
            String kQ=position==50||position==51?
                    "\"" + et_keyword.getText().toString().trim() + "\"":
                    phraseMode?
                            "\"" + et_keyword.getText().toString().trim() + "\"":
                            et_keyword.getText().toString().trim().replaceAll("^\"|\"$", "");
            this.keyword = kQ;
            // The base opens two parentheses and closes one; each filter group is balanced, and
            // the ")" added at assembly closes the outer and-group.
            String base = CmsContract.buildSearchUrl(200,"") + this.keyword + "&fq=(and(and+content_category:" +
                    CmsContract.getSearchCategory(this.position) + "+is_flagship:'Y')";
            String dateRangeCriteria="",unitCriteria="",categoryCriteria="",authorCriteria="",locationCriteria="",
                    themeCriteria="",typeCriteria="",statusCriteria="";

            switch(this.position){

                // Position 2 matches the keyword with description LIKE and adds the unit clause
                // and the location LIKE clause only when they are non-empty: keyword a with unit U
                // gives "description LIKE '%a%' and (...)".
                case 2: {
                    // plain where-clause instead of a URL for this position
                    String unitClause = countRows("Added_Unit ='Y'",52)>0?
                            unitDescriptionClause():"";
                    String locationClause = !locationEdit.getText().toString().trim().equals("")?
                            "description LIKE " + likePattern(locationEdit.getText().toString().trim()):"";
                    return "description LIKE " + likePattern(this.keyword)
                            + (unitClause.equals("")?"":" and (" + unitClause + ")")
                            + (locationClause.equals("")?"":" and (" + locationClause + ")");
                }
                // Position 73 applies the same pattern to the caption column.
                case 73: {
                    String unitClause = countRows("Added_Unit ='Y'",52)>0?
                            unitDescriptionClause():"";
                    String locationClause = !locationEdit.getText().toString().trim().equals("")?
                            "caption LIKE " + likePattern(locationEdit.getText().toString().trim()):"";
                    return "caption LIKE " + likePattern(this.keyword)
                            + (unitClause.equals("")?"":" and (" + unitClause + ")")
                            + (locationClause.equals("")?"":" and (" + locationClause + ")");
                }
                // Position 59 matches the keyword against description or title, then adds unit and
                // location clauses as position 2 does.
                case 59: {
                    String unitClause = countRows("Added_Unit ='Y'",52)>0?
                            unitDescriptionClause():"";
                    String locationClause = !locationEdit.getText().toString().trim().equals("")?
                            "description LIKE " + likePattern(locationEdit.getText().toString().trim()):"";
                    return "(description LIKE " + likePattern(this.keyword) + " or title LIKE " + likePattern(this.keyword) + ")"
                            + (unitClause.equals("")?"":" and (" + unitClause + ")")
                            + (locationClause.equals("")?"":" and (" + locationClause + ")");
                }

                case 3:
                case 58:

                    // Spaces in the location become %20, so "north bay" gives
                    // "+(or+location_dateline:'north%20bay')".
                    if(!locationEdit.getText().toString().trim().equals("")){

                        locationCriteria = "+(or+location_dateline:'"+ locationEdit.getText().toString().trim()+"')";
                        locationCriteria = locationCriteria.replaceAll(" ", "%20");
                    }
                    unitCriteria = countRows("Added_Unit ='" + "Y" + "'",52)>0?
                            unitNameClause():"";
                    // The first 19 characters keep the date and time to the second; a literal Z
                    // replaces the dropped milliseconds and offset, and the range goes into
                    // datemodified:[...].
                    if(startDateValue!=null && endDateValue!=null){
                        dateRangeCriteria = "+(or+datemodified:['"+
                                startDateValue.substring(0,19)+"Z'"+
                                ","+"'"+endDateValue.substring(0, 19)+"Z'])";

                    }
                    // For "author" the author filter is left out, so the author lookup is not
                    // narrowed to authors already chosen.
                    if(!fullBody.equals("author")){
                        if(countRows("showFavorite ='y'",66)>0){
                            authorCriteria = buildFilterQuery(66,"+author:'","author");
                        }
                    }
                    break;
                case 5:

                    if(!locationEdit.getText().toString().trim().equals("")){

                        locationCriteria = "+(or+location_dateline:'"+ locationEdit.getText().toString().trim()+"')";
                        locationCriteria = locationCriteria.replaceAll(" ", "%20");
                    }
                    unitCriteria = countRows("Added_Unit ='" + "Y" + "'",52)>0?
                            unitNameClause():"";
                    if(countRows("showFavorite ='y'",67)>0){
                        categoryCriteria = buildFilterQuery(67,"+category:'","categoryTitle");
                    }
                    if(!fullBody.equals("author")){
                        if(countRows("showFavorite ='y'",66)>0){
                            authorCriteria = buildFilterQuery(66,"+author:'","author");
                        }
                    }
                    if(startDateValue!=null && endDateValue!=null){
                        dateRangeCriteria = "+(or+datemodified:['"+
                                startDateValue.substring(0,19)+"Z'"+
                                ","+"'"+endDateValue.substring(0, 19)+"Z'])";

                    }
                    break;
                // Position 1 is the only case that adds the themes group through buildThemesQuery.
                case 1:
                    if(!locationEdit.getText().toString().trim().equals("")){

                        locationCriteria = "+(or+location_dateline:'"+ locationEdit.getText().toString().trim()+"')";
                        locationCriteria = locationCriteria.replaceAll(" ", "%20");
                    }
                    unitCriteria = countRows("Added_Unit ='" + "Y" + "'",52)>0?
                            unitNameClause():"";
                    if(countRows("showFavorite ='y'",67)>0){
                        categoryCriteria = buildFilterQuery(67,"+category:'","categoryTitle");
                    }
                    if(countRows("showFavorite ='y'",74)>0){
                        themeCriteria = buildThemesQuery(74,"+themes:'","categoryTitle");
                    }
                    if(!fullBody.equals("author")){
                        if(countRows("showFavorite ='y'",66)>0){
                            authorCriteria = buildFilterQuery(66,"+author:'","author");
                        }
                    }
                    if(startDateValue!=null && endDateValue!=null){
                        dateRangeCriteria = "+(or+datemodified:['"+
                                startDateValue.substring(0,19)+"Z'"+
                                ","+"'"+endDateValue.substring(0, 19)+"Z'])";

                    }
                    break;
                // Positions 50 and 51 filter only by chosen 69 statuses and the date range.
                case 50:
                case 51:

                    if(countRows("showFavorite ='y'",69)>0){
                        statusCriteria = buildFilterQuery(69,"+status:'","categoryTitle");
                    }
                    if(startDateValue!=null && endDateValue!=null){
                        dateRangeCriteria = "+(or+datemodified:['"+
                                startDateValue.substring(0,19)+"Z'"+
                                ","+"'"+endDateValue.substring(0, 19)+"Z'])";
                    }
                    break;
                // Position 8 filters by chosen 70 categories, 72 statuses and 71 types and has no
                // date, unit, author or location criteria.
                case 8:

                    if(countRows("showFavorite ='y'",70)>0){
                        categoryCriteria = buildFilterQuery(70,"+category:'","categoryTitle");
                    }
                    if(countRows("showFavorite ='y'",72)>0){
                        statusCriteria = buildFilterQuery(72,"+status:'","categoryTitle");
                    }
                    if(countRows("showFavorite ='y'",71)>0){
                        typeCriteria = buildFilterQuery(71,"+type:'","categoryTitle");
                    }

                    break;
            }
            String sort = "";
            String pageSize = "";

            if(relevancyValue!=null && !relevancyValue.equals("")){
                sort = "&sort="+relevancyValue;
            }
            if(pageSizeValue!=null && !pageSizeValue.equals("")){
                pageSize = "&size="+pageSizeValue;
            }
            // Position 8 uses its own group order; for the others, with no filters, a default page
            // size and empty sort, the URL is base + ")&return=_all_fields&size=50".
            url = position==8?
                    base+statusCriteria+categoryCriteria+dateRangeCriteria+typeCriteria+")&return="
                            +fullBody+sort+pageSize
                    :base+unitCriteria+categoryCriteria+authorCriteria+dateRangeCriteria+locationCriteria+themeCriteria+")&return="
                    +fullBody+sort+pageSize;
            // Spaces anywhere in the URL, including in the keyword and filter values, become %20.
            url = url.replaceAll(" ", "%20");
            return url;
        }catch(Exception ex){
            ex.printStackTrace();

        }
        return url;
    }

    /**
     * Wraps the text in % wildcards and SQL-quotes it with DatabaseUtils.sqlEscapeString, which
     * doubles embedded single quotes: ab gives '%ab%' and it's gives '%it''s%'.
     */
    private static String likePattern(String text){
        return DatabaseUtils.sqlEscapeString("%" + text + "%");
    }

    /**
     * Builds an OR group over the chosen 74 rows, mapping each title to a short key: Warfighting
     * and Core Values give "+(or+themes:'warfighting'+themes:'coreValues')". No chosen rows give
     * "+(or)", so the caller checks countRows first.
     */
    public String buildThemesQuery(int resourceType,String initial,String columnName){

        String query = "";
        String themes = "";

        String value = "";
        Cursor cur = getCursor("showFavorite ='y'", "", resourceType);
        try {
            for (int i = 0; i <= cur.getCount(); i++) {

                if (cur.moveToPosition(i)) {

                    // theme titles are sent as their short keys
                    switch(cur.getString(cur.getColumnIndex(columnName))){

                        case "Command and Leadership":
                            value = "command";
                            break;
                        case "Education and Training":
                            value = "training";
                            break;
                        case "Force Design":
                            value = "forceDesign";
                            break;
                        case "Warfighting":
                            value = "warfighting";
                            break;
                        case "Core Values":
                            value = "coreValues";
                            break;
                        // An unlisted title maps to "", which still adds the empty term
                        // +themes:''.
                        default:
                            value = "";
                            break;
                    }
                    themes += initial + value + "'";
                }
            }
            query = "+(or"+themes+")";
        }
        catch(Exception ex){
            ex.printStackTrace();
        }

        return query;
    }

    /**
     * Builds an OR group of initial plus value plus quote over the chosen rows of resourceType:
     * authors A and B with "+author:'" give "+(or+author:'A'+author:'B')". Values are inserted as
     * they are, and no rows give "+(or)".
     */
    public String buildFilterQuery(int resourceType,String initial,String columnName){

        String query = "";
        String filters = "";

        String value = "";
        Cursor cur = getCursor("showFavorite ='y'", "", resourceType);
        try {
            for (int i = 0; i <= cur.getCount(); i++) {

                if (cur.moveToPosition(i)) {

                    value = cur.getString(cur.getColumnIndex(columnName));
                    filters += initial + value + "'";
                }
            }
            query = "+(or"+filters+")";
        }
        catch(Exception ex){
            ex.printStackTrace();
        }

        return query;
    }

}
