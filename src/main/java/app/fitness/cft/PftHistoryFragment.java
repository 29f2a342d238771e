/*
 * Shows one saved fitness record read-only, picked from the history table by the "ItemPosition"
 * argument. onCreateView queries all rows newest first and inflates an empty-state layout when
 * there are none. Otherwise it looks up the widgets, copies the selected row's columns into the
 * fields and hands them to bindRecord, which pushes them into the views. The cursor stays in a
 * field until onDestroyView closes it. The static position_ is shared by every instance and moved
 * by the previous/next clicks, which swap in a new instance; onResume points the toolbar delete
 * icon at showDeleteDialog for the page on screen.
 */
package app.fitness.cft;

import android.app.AlertDialog;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.ribbon.CustomizedCursorAdapter;

import com.renrania.mil.MainActivity;
import com.renrania.mil.R;

public class PftHistoryFragment extends Fragment implements View.OnClickListener {

    // Position shared across the next/previous navigation between records
    public static int position_ = 1;
    public String class_;
    /**
     * onClick builds a replacement page only while this equals "Continue", which is the only value
     * this class ever assigns to it.
     */
    public String buttonText_ = "Continue";
    public int score=0;

    /**
     * The gender radio listener sets this to "Mock" or "Test". The loaded record's Fitness_FJ
     * column then overwrites it, and that value decides which radio is checked.
     */
    public String fitnessType = "Mock";
    public CustomizedCursorAdapter mHistoryAdapter;
    /**
     * Owns the cursor from onCreateView until onDestroyView closes and clears it. It stays null on
     * the empty-history page, whose cursor is closed at once.
     */
    private Cursor mHistoryCursor;
    public RadioButton r1, r2;
    public TextView tv_clas;
    public RadioGroup rg_Gender;
    public TextView tv_data, tv_pull, tv_situp, tv_you, tv_run;
    public ProgressBar pbar, cp_pull, cp_situp, cp_run;
    public TextView tvRun_Min, tvRun_Max, tvPullup_Min, tvPullup_Max,
            tvSitUp_Min, tvSitUp_Max;
    public SeekBar sbSit, sbPullup, sbRun;
    public EditText etRun, etSitUp, etPullup;
    /**
     * Text columns of the selected record, shown unchanged by bindRecord.
     */
    public String run_date = null, Situp, Pullup, Pushup, Runtime,
            rmin, situpMin, situpMax, pullupMax, runMax, pullupMin;
    /**
     * Numbers parsed from text columns. The *seek fields give a seek bar's position and the
     * *seek_max fields its maximum. The *value fields give a percentage shown on a circular bar
     * and as label text.
     */
    public int situpseek, pullupseek,
            runseek, pullupseek_max,
            situpseek_max, runseek_max, runvalue, pullupvalue, situpvalue;
    public ImageView Forward;
    public ImageView Backward;
    /**
     * Cursor row to show, from the "ItemPosition" argument. It is -1 until onCreateView reads it,
     * and Bundle.getInt yields 0 when the key is absent.
     */
    public int selectedPosition=-1;

    public LinearLayout llPushUp;

    public TextView mPushup_value, tv_Push_Max, tv_Push_Min;
    public int pushupseek, pushupseek_max, pushupvalue;
    public String pushupMin, pushupMax;
    public SeekBar sb_push;
    public EditText etPushup;
    public ProgressBar cp_push;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView;

        // Rows come newest first (_id DESC, the insert order), so cursor position 0 is the latest record.
        Cursor cursor = queryHistory();
        // An empty table gets the no-record layout. The cursor is closed here because
        // mHistoryCursor is never set on this path, so onDestroyView would not close it.
        if (cursor.getCount()==0)
        {
            View rootView_1 = inflater.inflate(R.layout.history_no_record, null);
            cursor.close();
            return rootView_1;
        }
        else
        {
        rootView = inflater.inflate(R.layout.pft_activity_fragment, null);

        // getArguments() must be non-null here. The index counts rows in the newest-first order,
        // so 0 is the latest record.
        selectedPosition = getArguments().getInt("ItemPosition");

        sbRun = (SeekBar) rootView.findViewById(R.id.sbRun_pft);
        sbPullup = (SeekBar) rootView.findViewById(R.id.sbPullup_pft);
        sbSit = (SeekBar) rootView.findViewById(R.id.sbSitUp_pft);

        etRun = (EditText) rootView.findViewById(R.id.etRun_pft);
        etPullup = (EditText) rootView.findViewById(R.id.etPullup_pft);
        etSitUp = (EditText) rootView.findViewById(R.id.etSitUp_pft);

        cp_run = (ProgressBar) rootView.findViewById(R.id.cp_run);
        cp_pull = (ProgressBar) rootView.findViewById(R.id.cp_pullup);
        cp_situp = (ProgressBar) rootView.findViewById(R.id.cp_situp);
        pbar = (ProgressBar) rootView.findViewById(R.id.progressBar2);
        r1 = (RadioButton) rootView.findViewById(R.id.rb_male_pft);
        r2 = (RadioButton) rootView.findViewById(R.id.rb_female_pft);
        rg_Gender = (RadioGroup) rootView.findViewById(R.id.rg_Gender);
        // Listener only updates fitnessType. Both radios are disabled below, so on this read-only
        // page the group changes only through setChecked when a record is loaded.
        rg_Gender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_male_pft:
                        fitnessType = "Mock";
                        break;
                    case R.id.rb_female_pft:
                        fitnessType = "Test";
                        break;
                }

            }
        });
        tv_run = (TextView) rootView.findViewById(R.id.tv_run);
        tv_you = (TextView) rootView.findViewById(R.id.tv_you);
        tv_data = (TextView) rootView.findViewById(R.id.tv_date);
        tv_clas = (TextView) rootView.findViewById(R.id.tv_clas);
        tv_situp = (TextView) rootView.findViewById(R.id.tv_situp);
        tv_pull = (TextView) rootView.findViewById(R.id.tv_pullup);

        tvRun_Min = (TextView) rootView.findViewById(R.id.tvRun_Minpft);
        tvRun_Max = (TextView) rootView.findViewById(R.id.tvRun_Maxpft);
        tvPullup_Min = (TextView) rootView.findViewById(R.id.tvPullup_Minpft);
        tvPullup_Max = (TextView) rootView.findViewById(R.id.tvPullup_Maxpft);
        tvSitUp_Min = (TextView) rootView.findViewById(R.id.tvSitUp_Minpft);
        tvSitUp_Max = (TextView) rootView.findViewById(R.id.tvSitUp_Maxpft);

        tv_Push_Min = (TextView) rootView.findViewById(R.id.tvPushup_Minpft);
        tv_Push_Max = (TextView) rootView.findViewById(R.id.tvPushup_Maxpft);

        mPushup_value = (TextView)rootView.findViewById(R.id.tv_pushup);
        sb_push = (SeekBar) rootView.findViewById(R.id.sbPushup_pft);
        etPushup = (EditText) rootView.findViewById(R.id.etPushup_pft);
        cp_push = (ProgressBar) rootView.findViewById(R.id.cp_pushup);
        llPushUp = (LinearLayout)rootView.findViewById(R.id.llPushUp);

        // The adapter and mHistoryCursor share this one cursor, so it has to stay open as long as
        // the view exists.
        mHistoryAdapter = new CustomizedCursorAdapter(getActivity(), cursor,2);
        mHistoryCursor = cursor;


        // Percent labels start at "0" so a row that cannot be loaded still shows a defined value;
        // mPushup_value is only set by bindRecord.
        tv_pull.setText("0");
        tv_run.setText("0");
        tv_situp.setText("0");
        // Seek bars and radios are disabled because the page only displays a saved record.
        // bindRecord still moves the bars through setMax and setProgress.
        sbRun.setEnabled(false);
        sbSit.setEnabled(false);
        sbPullup.setEnabled(false);
        sb_push.setEnabled(false);
        r1.setEnabled(false);
        r2.setEnabled(false);
       Backward = (ImageView) rootView.findViewById(R.id.bPrevious);
        Forward = (ImageView) rootView.findViewById(R.id.bNext);
        // Both arrows start hidden, and the checks below only hide them again, so neither arrow
        // becomes visible in this method.
        Forward.setVisibility(View.GONE);
        Backward.setVisibility(View.GONE);
        Backward.setOnClickListener(this);
        Forward.setOnClickListener(this);
        if (cursor.getCount() == position_) {
            buttonText_ = "Continue";
            Forward.setVisibility(View.GONE);
        }
        // Keeps position_ within 1..count. If it exceeds the row count it is reset to 1; for
        // example, count 3 and position_ 5 gives 1.
        if (position_ == 1) {position_ = 1;
            Backward.setVisibility(View.GONE);
        } else if (cursor.getCount() < position_) {position_ = 1;
            buttonText_ = "Continue";
        }

        // moveToPosition returns false for an index outside 0..count-1, such as -1. The page then
        // keeps its "0" labels and no data is bound.
        if (cursor.moveToPosition(selectedPosition)) {
            // Any parse or column failure jumps to the catch. Fields read before the failure keep
            // their new values, but bindRecord is skipped; for example, a null Run_Percent makes
            // Integer.parseInt throw and nothing is shown.
            try {

                score = Integer.parseInt(cursor.getString(cursor.getColumnIndex("Score")));
                run_date = cursor.getString(cursor.getColumnIndex("DateTime"));
                class_ = cursor.getString(cursor.getColumnIndex("Class"));
                if (class_.equals("1st")
                        || class_.equals("2nd") || class_.equals("3nd")) {
                } else if (class_.equals("Fail")) {
                }

                runseek = Integer.parseInt(cursor.getString(cursor.getColumnIndex("Run_Progress")));
                runvalue = Integer.parseInt(cursor.getString(cursor.getColumnIndex("Run_Percent")));
                runseek_max = Integer.parseInt(cursor.getString(cursor.getColumnIndex("SeekMax_Run")));
                Runtime = cursor.getString(cursor.getColumnIndex("Run_Time"));
                rmin = cursor.getString(cursor.getColumnIndex("Run_Min"));
                runMax = cursor.getString(cursor.getColumnIndex("Run_Max"));

                pullupseek = Integer.parseInt(cursor.getString(cursor.getColumnIndex("Amof_progress")));
                pullupvalue = Integer.parseInt(cursor.getString(cursor.getColumnIndex("Pull_Percent")));
                pullupseek_max = Integer.parseInt(cursor.getString(cursor.getColumnIndex("SeekMax_Pull")));
                pullupMin = cursor.getString(cursor.getColumnIndex("Pullup_Min"));
                pullupMax = cursor.getString(cursor.getColumnIndex("Pullup_Max"));
                Pullup = cursor.getString(cursor.getColumnIndex("PullUp"));

                pushupseek = Integer.parseInt(cursor.getString(cursor.getColumnIndex("Push_Progress")));
                pushupvalue = Integer.parseInt(cursor.getString(cursor.getColumnIndex("Push_Percent")));
                pushupseek_max = Integer.parseInt(cursor.getString(cursor.getColumnIndex("Push_SeekMax")));
                pushupMin = cursor.getString(cursor.getColumnIndex("Push_Min"));
                pushupMax = cursor.getString(cursor.getColumnIndex("Push_Max"));
                Pushup = cursor.getString(cursor.getColumnIndex("PushUp"));

                situpseek = Integer.parseInt(cursor.getString(cursor.getColumnIndex("Situp_Progress")));
                situpvalue = Integer.parseInt(cursor.getString(cursor.getColumnIndex("Situp_Percent")));
                situpseek_max = Integer.parseInt(cursor.getString(cursor.getColumnIndex("SeekMax_Situp")));
                Situp = cursor.getString(cursor.getColumnIndex("SitUp"));
                situpMax = cursor.getString(cursor.getColumnIndex("Situp_Max"));
                situpMin = cursor.getString(cursor.getColumnIndex("Situp_Min"));

                // Fitness_FJ picks the checked radio. Values other than "Mock" and "Test" change
                // neither radio nor the push-up row.
                fitnessType = cursor.getString(cursor.getColumnIndex("Fitness_FJ"));
                if(fitnessType.equals("Mock"))
                {
                    r1.setChecked(true);
                    llPushUp.setVisibility(View.VISIBLE);
                }
                else if(fitnessType.equals("Test"))
                {
                    r2.setChecked(true);
                    llPushUp.setVisibility(View.VISIBLE);
                }
                // Runs only after every column has parsed, so the views never show a partly loaded
                // record.
                bindRecord();
            } catch (Exception e) {e.printStackTrace();
            }
        }


        return rootView;
        }

    }
    /**
     * The toolbar icons are static views on MainActivity, so the page on screen binds the delete
     * icon to itself here: the pager resumes only its current page, while binding in onCreateView
     * let the neighbour page it builds in advance take the icon. A page without a record binds
     * nothing. The catch covers the case where the icons are not yet set.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (sbRun == null) return;
        try{
            MainActivity.apftDeleteIcon.setVisibility(View.VISIBLE);
            MainActivity.apftNextIcon.setVisibility(View.GONE);
            MainActivity. apftSaveIcon.setVisibility(View.GONE);
            MainActivity.toolbarTitle.setText("PFT HISTORY");
            MainActivity.apftDeleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                        try {
                            PftHistoryFragment.showDeleteDialog(PftHistoryFragment.this);
                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                    }
                });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the cursor opened in onCreateView. Nulling the field keeps a later call from
        // closing it a second time.
        if (mHistoryCursor != null) {
            mHistoryCursor.close();
            mHistoryCursor = null;
        }
    }
    @Override
    public void onClick(View v) {
        // Each arrow moves the shared position_ by one and then replaces this page in contentFrame
        // with a new instance. commitAllowingStateLoss lets the swap run even after state has been
        // saved, but then the transaction is not kept in the saved state.
        PftHistoryFragment fr = null;
        switch (v.getId()) {
            case R.id.bPrevious:
                if (buttonText_.equals("Continue")) {
                    fr = new PftHistoryFragment();
                }
                // position_ changes before the commit so that the new instance reads the updated
                // value in its onCreateView.
                position_-=1;
                FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.contentFrame, fr);
                fragmentTransaction.commitAllowingStateLoss();
                break;
            case R.id.bNext:
                if (buttonText_.equals("Continue")) {
                    fr = new PftHistoryFragment();
                }
                position_+=1;
                FragmentTransaction fragmentTransaction1 = getParentFragmentManager().beginTransaction();
                fragmentTransaction1.replace(R.id.contentFrame, fr);
                fragmentTransaction1.commitAllowingStateLoss();
                break;
        }

    }
    /**
     * Reads every column of table 2 through the ContentResolver, ordered by _id descending. The
     * caller owns the returned cursor and must close it.
     */
    public final Cursor queryHistory() {
        Cursor cursor = getActivity().getContentResolver().query(
                ProviderContract.tableUri(2), null, null, null,
                "_id DESC");
        return cursor;
    }
    /**
     * Static so the toolbar listener can pass in the page that bound it. The dialog is shown
     * before its buttons are wired, and each button listener receives both the fragment and the
     * dialog.
     */
    public static void showDeleteDialog(final PftHistoryFragment pftHistoryFragment) {
        View view = pftHistoryFragment.getActivity().getLayoutInflater().inflate(R.layout.dialog_delete, null);
        AlertDialog dialog = new AlertDialog.Builder(pftHistoryFragment.getActivity()).create();
        dialog.setCancelable(true);
        dialog.setView(view, 0, 0, 0, 0);
        dialog.show();

        TextView errorText = (TextView) view.findViewById(R.id.error);

        TextView button_no = (TextView) view.findViewById(R.id.bNo);
        button_no.setOnClickListener(new DismissClickListener(pftHistoryFragment, dialog));
        TextView button_yes = (TextView) view.findViewById(R.id.bYes);
        button_yes.setOnClickListener(new DeleteRecordListener(pftHistoryFragment, dialog));    }
    /**
     * Copies the fields filled in onCreateView into the views, so it must run after those fields
     * are set and the views looked up. Each exercise follows the same steps: text value, min and
     * max labels, circular progress, a percent label, then the seek bar. The label is green at 100
     * or more and white below, so 99 is white and 100 is green.
     */
    public final void bindRecord() {
       run_date.substring(0, 18);
        tv_data.setText(run_date);
        tv_clas.setText(class_);
        tv_you.setText(String.valueOf(score));
        // The score becomes the bar's progress, so 85 fills 85 of its range. The 180 degree
        // rotation makes the bar fill from the opposite end.
        pbar.setProgress(score);
        pbar.setRotation(180f);
        etRun.setText(Runtime);
        tvRun_Min.setText(rmin);
        tvRun_Max.setText(runMax);
        cp_run.setProgress(runvalue);

        if(runvalue >= 100) {
            tv_run.setTextColor(Color.parseColor("#00ff00"));
        }
        else if(runvalue < 100)
        {
            tv_run.setTextColor(Color.parseColor("#ffffff"));
        }

        tv_run.setText(String.valueOf(runvalue)
                + "%");
        // setMax runs before setProgress because progress is clamped to the current maximum. If
        // the maximum were still 100, a runseek of 420 set first would be cut to 100 before
        // setMax(600).
        sbRun.setMax(runseek_max);
        sbRun.setProgress(runseek);

        etPullup.setText(Pullup);
        tvPullup_Min.setText(pullupMin);
        tvPullup_Max.setText(pullupMax);
        cp_pull.setProgress(pullupvalue);
        if (pullupvalue >= 100) {
            tv_pull.setTextColor(Color.parseColor("#00ff00"));
        }
        else if(pullupvalue < 100)
        {
            tv_pull.setTextColor(Color.parseColor("#ffffff"));
        }
        tv_pull.setText(String.valueOf(pullupvalue) + "%");
        // Same max-then-progress order as the run bar.
        sbPullup.setMax(pullupseek_max);
        sbPullup.setProgress(pullupseek);

        etPushup.setText(Pushup);
        tv_Push_Min.setText(pushupMin);
        tv_Push_Max.setText(pushupMax);
        cp_push.setProgress(pushupvalue);
        if (pushupvalue >= 100) {
            mPushup_value.setTextColor(Color.parseColor("#00ff00"));
        }
        else if(pushupvalue < 100)
        {
            mPushup_value.setTextColor(Color.parseColor("#ffffff"));
        }
        mPushup_value.setText(String.valueOf(pushupvalue) + "%");
        // Same max-then-progress order as the run bar.
        sb_push.setMax(pushupseek_max);
        sb_push.setProgress(pushupseek);

        etSitUp.setText(Situp);
        tvSitUp_Min.setText(situpMin);
        tvSitUp_Max.setText(situpMax);
        cp_situp.setProgress(situpvalue);
        if (situpvalue >= 100) {
            tv_situp.setTextColor(Color.parseColor("#00ff00"));
        }
        else if(situpvalue< 100)
        {
            tv_situp.setTextColor(Color.parseColor("#ffffff"));
        }

        tv_situp.setText(String.valueOf(situpvalue)+ "%");
        // Same max-then-progress order as the run bar.
        sbSit.setMax(situpseek_max);
        sbSit.setProgress(situpseek);

    }




}
