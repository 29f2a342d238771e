/*
 * Shows one saved CFT record as a read-only screen of disabled bars, percentages and limits. The
 * record is picked by the "ItemPosition" argument from a newest-first query of provider table 3.
 * onCreateView reads the row's columns into fields and populateFields draws them; with no rows it
 * returns an empty-history layout instead. onResume binds MainActivity's shared delete icon to
 * showDeleteDialog. Confirming the dialog deletes by DateTime, requeries and has the parent pager
 * rebuild its pages. The arrow buttons move the static currentPage and swap in a new instance.
 */
package app.fitness.cft;

import android.app.AlertDialog;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.renrania.mil.MainActivity;
import com.renrania.mil.R;

import java.util.Date;

import app.ribbon.CustomizedCursorAdapter;
import app.cms.data.CmsContract;

public class CftHistoryFragment extends Fragment implements View.OnClickListener{

    /**
     * Static, so every instance reads and writes the same page number. onClick shifts it by one
     * before the new fragment is attached, and onCreateView sets it back to 1 when it is past the
     * record count.
     */
    public static int currentPage=1;
    /**
     * Values parsed from the selected row in onCreateView. populateFields only draws them, so it
     * must run after they are set. Each seek max and progress pair puts a bar back where it was
     * saved.
     */
    public int score,runProgress,runPercent,runSeekMax,pullupProgress,pullupPercent,
        manufProgress,situpPercent,pullupSeekMax,situpSeekMax;
    /**
     * Row index into the newest-first cursor, taken from the ItemPosition argument; it is -1 until
     * onCreateView runs.
     */
    public int selectedPosition=-1;

    public RadioButton maleButton,femaleButton;
    public RadioGroup genderGroup;
    /**
     * genderCode holds the stored Fitness_FJ value: "Mock" matches the male button and "Test" the
     * female one. dateTime is the value the delete dialog matches rows on.
     */
    public String  dateTime,genderCode="Mock",pullupMax,pullupMin,gradeClass,nextLabel="Continue",
    situpMax,situpMin,runMax,runMin;

    public TextView youView,classView,dateView,runView,
    runMinView, runMaxView,pullupMinView,pullupMaxView,ammoView,situpMinView,situpMaxView,
            manufView;
    public ProgressBar runProgressBar,pullupProgressBar,situpProgressBar,scoreProgressBar;
    public ImageView previousButton, nextButton;
    public SeekBar runSeekBar,pullupSeekBar,situpSeekBar;
    public CustomizedCursorAdapter historyAdapter;
    public Menu optionsMenu;

    @Override
    public View onCreateView(LayoutInflater infalter, ViewGroup container, Bundle savedInstanceState) {
        // Rows come back newest first (by _id), so a position only points at the same record
        // while no row is added or removed.
        Cursor   cursor=queryRecords();

        // With no rows the cursor is closed here, because no adapter takes it. runSeekBar and
        // historyAdapter then stay null, which is how onResume and onDestroyView spot this case.
        final int totalRecords=cursor.getCount();
        if (totalRecords==0){
            cursor.close();
            return infalter.inflate(R.layout.history_no_record, null);
        }

        View rootView_Cft = infalter.inflate(R.layout.cft_activity_fragment, null);

        // getInt returns 0 when the key is absent, so a missing position shows the newest record.
        selectedPosition =getArguments().getInt("ItemPosition");

        final EditText  editText_Run = (EditText) rootView_Cft.findViewById(R.id.etRun_cft);
        final EditText etAmmof = (EditText) rootView_Cft.findViewById(R.id.etPullup_cft);
        final EditText etManuf = (EditText) rootView_Cft.findViewById(R.id.etSitUp_cft);
        runProgressBar= (ProgressBar) rootView_Cft.findViewById(R.id.cp_run);
        pullupProgressBar = (ProgressBar) rootView_Cft.findViewById(R.id.cp_pullup);
        situpProgressBar = (ProgressBar) rootView_Cft.findViewById((R.id.cp_situp));
        scoreProgressBar = (ProgressBar) rootView_Cft.findViewById(R.id.progressBar2);

        maleButton=(RadioButton) rootView_Cft.findViewById(R.id.rb_male_pft);
        femaleButton=(RadioButton) rootView_Cft.findViewById(R.id.rb_female_pft);
        genderGroup=(RadioGroup) rootView_Cft.findViewById(R.id.rg_Gender);

        runView = (TextView) rootView_Cft.findViewById(R.id.tv_run);
        ammoView = (TextView) rootView_Cft.findViewById(R.id.tv_ammo);
        manufView = (TextView) rootView_Cft.findViewById(R.id.tv_manuf);
        // Keeps genderCode in step with the checked button. Calling setChecked on the record's
        // button further down also fires this, which writes the same code back.
        genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch(checkedId){
                    case R.id.rb_male_pft:
                        genderCode="Mock";
                        break;
                    case R.id.rb_female_pft:
                        genderCode="Test";
                }
            }
        });

        // Placeholder text until populateFields writes each event's percentage.
        ammoView.setText("0");
        runView.setText("0");
        manufView.setText("0");


        // The adapter holds this cursor. The delete handler later gives it a fresh one through
        // changeCursor.
        historyAdapter= new CustomizedCursorAdapter(getActivity(),cursor,3,Boolean.FALSE);

        youView = (TextView) rootView_Cft.findViewById(R.id.tv_you);
        classView = (TextView) rootView_Cft.findViewById(R.id.tv_clas);
        dateView = (TextView) rootView_Cft.findViewById(R.id.tv_date);
        runMinView = (TextView) rootView_Cft.findViewById(R.id.tvRun_Mincft);
        runMaxView = (TextView) rootView_Cft.findViewById(R.id.tvRun_Maxcft);
        pullupMinView =(TextView) rootView_Cft.findViewById(R.id.tvPullup_Mincft);
        pullupMaxView = (TextView) rootView_Cft.findViewById(R.id.tvPullup_Maxcft);
        situpMinView = (TextView) rootView_Cft.findViewById(R.id.tvSitUp_Mincft) ;
        situpMaxView = (TextView) rootView_Cft.findViewById(R.id.tvSitUp_Maxcft);

        runSeekBar=(SeekBar) rootView_Cft.findViewById(R.id.sbRun_cft);
        pullupSeekBar = (SeekBar) rootView_Cft.findViewById(R.id.sbPullup_cft);
        situpSeekBar = (SeekBar) rootView_Cft.findViewById(R.id.sbSitUp_cft);

        // The bars and gender buttons are disabled so the saved record can be viewed but not
        // edited.
        runSeekBar.setEnabled(false);

        situpSeekBar.setEnabled(false);
        pullupSeekBar.setEnabled(false);

        maleButton.setEnabled(false);
        femaleButton.setEnabled(false);
        previousButton = (ImageView) rootView_Cft.findViewById((R.id.bPrevious));
        nextButton = (ImageView) rootView_Cft.findViewById((R.id.bNext));
        // Both arrows start hidden. The checks below only hide them again or correct currentPage.
        nextButton.setVisibility(View.GONE);
        previousButton.setVisibility(View.GONE);
        previousButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        // When the record count equals currentPage this is the last page, so nextLabel stays
        // "Continue" and the next arrow stays hidden.
        if(cursor.getCount()==currentPage) {
            nextLabel = "Continue";
            nextButton.setVisibility(View.GONE);
        }
        if(currentPage==1) {
            currentPage=1;
            previousButton.setVisibility(View.GONE);
        }
        else if( cursor.getCount() <currentPage) {
            nextLabel = "Continue";
            currentPage=1;
        }

        // moveToPosition fails for -1 or for any index at or past the count, and the views then
        // keep their "0" placeholders.
        if (cursor.moveToPosition(selectedPosition)){

            // A null or non-numeric value makes parseInt throw. The catch then skips the remaining
            // columns and populateFields, so the screen keeps its placeholders.
            try {
                score = Integer.parseInt(cursor.getString(cursor.getColumnIndex("Score")));
                dateTime = cursor.getString(cursor.getColumnIndex("DateTime"));
                gradeClass = cursor.getString(cursor.getColumnIndex("Class"));
                if (gradeClass.equals("1st")) {
                    int classUnused=1;
                } else if (gradeClass.equals("2nd")) {
                    int classUnused = 2;
                } else if (gradeClass.equals("3nd")) {
                    int classUnused = 3;
                } else if (gradeClass.equals("Fail")) {
                    int classUnused = 0;
                }

                // Run values: progress and seek max put the disabled bar back where it was saved,
                // percent drives the label and ring, and min and max fill the limit labels.
                runProgress =Integer.parseInt(cursor.getString(cursor.getColumnIndex("Run_Progress")));
                runPercent =Integer.parseInt(cursor.getString(cursor.getColumnIndex("Run_Percent")));
                runSeekMax =Integer.parseInt(cursor.getString(cursor.getColumnIndex("SeekMax_Run")));
                String cftRTime=cursor.getString(cursor.getColumnIndex("Run_Time"));
                runMin = cursor.getString(cursor.getColumnIndex("Run_Min"));
                runMax = cursor.getString(cursor.getColumnIndex("Run_Max"));

                pullupProgress =Integer.parseInt(cursor.getString(cursor.getColumnIndex("Amof_progress")));
                pullupPercent =Integer.parseInt(cursor.getString(cursor.getColumnIndex("Pull_Percent")));
                pullupSeekMax =Integer.parseInt(cursor.getString(cursor.getColumnIndex("SeekMax_Pull")));
                pullupMin = cursor.getString(cursor.getColumnIndex("Pullup_Min"));
                pullupMax = cursor.getString(cursor.getColumnIndex("Pullup_Max"));

                String   ammofReps =cursor.getString(cursor.getColumnIndex("Ammof_cft"));


                manufProgress =Integer.parseInt(cursor.getString(cursor.getColumnIndex("Manuf_progress")));
                situpPercent =Integer.parseInt(cursor.getString(cursor.getColumnIndex("Situp_Percent")));
                situpSeekMax =Integer.parseInt(cursor.getString(cursor.getColumnIndex("SeekMax_Situp")));
                String manufReps = cursor.getString(cursor.getColumnIndex("Manuf_cft"));
                situpMax = cursor.getString(cursor.getColumnIndex("Situp_Max"));
                situpMin = cursor.getString(cursor.getColumnIndex("Situp_Min"));

                // A null Fitness_FJ throws on equals and ends the try. Any value other than "Mock"
                // or "Test" leaves both buttons unchecked.
                genderCode = cursor.getString(cursor.getColumnIndex("Fitness_FJ"));
                if (genderCode.equals("Mock")) {
                    maleButton.setChecked(true);
                } else if (genderCode.equals("Test")) {
                    femaleButton.setChecked(true);
                }

                // The run time and the two rep counts read above go into their text fields.
                editText_Run.setText(cftRTime);
                etAmmof.setText(ammofReps);
                etManuf.setText(manufReps);
                // Runs last, so every field it draws from has already been read.
                populateFields();

            } catch (Exception e) {
                e.printStackTrace();

            }
        }

        return rootView_Cft;
    }

    /**
     * The toolbar icons are static fields on MainActivity. The page on screen binds the delete icon
     * here, as the pager resumes only its current page (binding in onCreateView let the neighbour
     * page built in advance take it). A page without a record binds nothing. The try covers a null
     * icon.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (runSeekBar == null) return;
        try {
            MainActivity.apftDeleteIcon.setVisibility(View.VISIBLE);
            MainActivity.apftNextIcon.setVisibility(View.GONE);
            MainActivity.apftSaveIcon.setVisibility(View.GONE);

            MainActivity.toolbarTitle.setText("CFT HISTORY");
            // Each resumed page sets a new listener that replaces the previous one, so the icon
            // deletes the record of the page resumed last.
            MainActivity.apftDeleteIcon.setOnClickListener(new  View.OnClickListener(){

                public void onClick(View v) {
                    try {
                        showDeleteDialog();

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
    public boolean onOptionsItemSelected(MenuItem item){
        int menuItem; menuItem=item.getItemId();
        // Delete from the menu opens the same dialog as the toolbar icon. Ids not handled here
        // return false so the host can process them.
        switch (menuItem){

            case      R.id.action_delete:
             showDeleteDialog();
                return true;

            case      R.id.action_share:
                DateFormat.format("yyyy-MM-dd_hh:mm:ss", new Date());
                getActivity();
                CmsContract.getShareLabel(14);
                return true;
        }
        return  false;
    }

    @Override
    public void onClick(View v) {
       // Both arrows swap contentFrame for a new CftHistoryFragment and move the shared
       // currentPage, which the new instance reads in onCreateView. commitAllowingStateLoss lets
       // the swap go through even after the host has saved its state.
       int id =v.getId();
        Fragment fragment;
        fragment = null;

        switch (id) {

            case R.id.bNext:
                if (nextLabel.equals("Continue")){
                    fragment = new CftHistoryFragment();
                }
                currentPage = currentPage + 1;
                FragmentTransaction fragmentTransactionnext =
                        getParentFragmentManager().beginTransaction();
                fragmentTransactionnext.replace(R.id.contentFrame, fragment);
                fragmentTransactionnext.commitAllowingStateLoss();
                break;

            case R.id.bPrevious:
                if (nextLabel.equals("Continue")){
                    fragment = new CftHistoryFragment();
                }
                currentPage = currentPage - 1;
                FragmentTransaction fragmentTransactionprev =
                        getParentFragmentManager().beginTransaction();
                fragmentTransactionprev.replace(R.id.contentFrame, fragment);
                fragmentTransactionprev.commitAllowingStateLoss();

                break;
            default:
                break;


        }
    }


    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Detaches the cursor from the adapter and unregisters the adapter's download receiver when
     * the view goes. On the empty-history path no adapter exists, hence the null check.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (historyAdapter != null) {
            historyAdapter.changeCursor(null);
            historyAdapter.unregisterDownloadReceiver();
        }
    }

    /**
     * Inflates the shared goal menu but hides save, share and delete, so on this screen deletion
     * goes through the toolbar icon bound in onResume. Each item is checked for null in case the
     * menu lacks it.
     */
    @Override
    public void onCreateOptionsMenu(Menu mnu,MenuInflater li ){

        optionsMenu=mnu;
        li.inflate(R.menu.pftcft_setgoal_menu, optionsMenu);

        MenuItem save_pft,share_pft,delete_pft;
        save_pft = optionsMenu.findItem(R.id.action_save);
        share_pft  = optionsMenu.findItem(R.id.action_share);
        delete_pft = optionsMenu.findItem(R.id.action_delete);

        if (save_pft!=null) save_pft.setVisible(false);
        if (share_pft!=null) share_pft.setVisible(false);
        if (delete_pft!=null) delete_pft.setVisible(false);
    }

     /**
      * Confirming deletes every row whose DateTime matches the shown record, so records sharing a
      * timestamp are removed together. After the delete the adapter gets a fresh cursor and the
      * pager's pages are rebuilt, so the deleted record's page goes.
      */
     public final void showDeleteDialog(){

         // The dialog uses a custom layout with no spacing around it. No only dismisses; Yes
         // deletes, refreshes and then dismisses.
         final View deletedialog = getActivity().getLayoutInflater().inflate(R.layout.dialog_delete, null);
         final AlertDialog alertAccept_pft = new AlertDialog.Builder(getActivity()).create();
         alertAccept_pft.setCancelable(true);
         alertAccept_pft.setView(deletedialog, 0, 0, 0, 0);
         alertAccept_pft.show();
         TextView errorView = (TextView) deletedialog.findViewById(R.id.error);
         deletedialog.findViewById(R.id.bNo).setOnClickListener(new View.OnClickListener() {
             public void onClick(View view) {
                 alertAccept_pft.dismiss();
             }
         });
         deletedialog.findViewById(R.id.bYes).setOnClickListener(new View.OnClickListener() {
             public void onClick(View view) {


                 // Removes every row of table 3 whose DateTime equals this record's. The value is
                 // bound through the selection argument, not joined into the clause.
                 getActivity().getContentResolver().delete(ProviderContract.tableUri(3),"DateTime=?",new String[]{String.valueOf(dateTime)});
                 // A fresh newest-first query goes to the adapter so its positions line up with
                 // the rebuilt pages.
                 Cursor cursor=queryRecords();
                 historyAdapter.changeCursor(cursor);
                 historyAdapter.notifyDataSetChanged();
                 ((CftHistoryPagerFragment) getParentFragment()).refreshPages();
alertAccept_pft.dismiss();


             }
         });

     }

    /**
     * Every column of table 3, newest first by _id. The caller owns the returned cursor and must
     * close it or hand it to the adapter.
     */
    public final Cursor queryRecords() {
        return getActivity().getContentResolver().query(ProviderContract.tableUri(3),null,null,null, "_id DESC");
    }


    /**
     * Copies the fields read in onCreateView into the views. Because of the try, a failing view
     * call leaves the views after it untouched.
     */
    public final void populateFields() {
        try {
            dateView.setText(dateTime);
            classView.setText(gradeClass);
            youView.setText(String.valueOf(score));
            scoreProgressBar.setProgress(score);

            // Rotated 180 degrees so the score bar is drawn flipped and fills from the opposite
            // end.
            scoreProgressBar.setRotation(180);

            // Max is set before progress so that a saved progress above the default max is not
            // clamped.
            runSeekBar.setMax(runSeekMax);
            runSeekBar.setProgress(runProgress);
            // A percent of 100 or more turns the label green and anything below turns it white.
            // For example, 100 is green and 99 is white.
            if(runPercent >= 100) {
                int runTextColor=Color.parseColor("#00ff00");
                runView.setTextColor(runTextColor);
                }
            else if(runPercent < 100){
                int runTextColor=Color.parseColor("#ffffff");
                runView.setTextColor(runTextColor);
            }

            // The label shows the percent with a sign, so 85 becomes "85%", and the ring takes the
            // same number.
            runView.setText(String.valueOf(runPercent)+"%");
            runProgressBar.setProgress(runPercent);

            runMaxView.setText(runMax);
            runMinView.setText(runMin);


            // The pull-up (ammo lift) percent is shown in ammoView, as on the CFT activity screen.
            pullupSeekBar.setMax(pullupSeekMax);
            pullupSeekBar.setProgress(pullupProgress);
            pullupMaxView.setText(pullupMax);
            pullupMinView.setText(pullupMin);

            // Same green and white rule as the run, here applied to the pull-up percent.
            if(pullupPercent >= 100) {
                int pullupTxtColor=Color.parseColor("#00ff00");
                ammoView.setTextColor(pullupTxtColor);
              }
            else if(pullupPercent < 100){
                int pullupTxtColor=Color.parseColor("#ffffff");
                ammoView.setTextColor(pullupTxtColor);
            }

            ammoView.setText(String.valueOf(pullupPercent)+"%");
            pullupProgressBar.setProgress(pullupPercent);



            // The sit-up bar takes manufProgress, and its (MANUF) percent is shown in manufView.
            situpSeekBar.setMax(situpSeekMax);
            situpSeekBar.setProgress(manufProgress);
             // Same colour rule again, here on the sit-up percent.
             if(situpPercent >= 100) {
                 int situpTxtColor=Color.parseColor("#00ff00");
                 manufView.setTextColor(situpTxtColor);
              }
            else if(situpPercent < 100){
                 int situpTxtColor=Color.parseColor("#ffffff");
                 manufView.setTextColor(situpTxtColor);
            }
           manufView.setText(String.valueOf(situpPercent)+"%");
            situpProgressBar.setProgress(situpPercent);
            situpMaxView.setText(situpMax);
            situpMinView.setText(situpMin);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
