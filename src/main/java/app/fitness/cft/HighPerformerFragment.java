/*
 * Shows a dialog listing top PFT or CFT results. onCreate reads the isPFT, isCFT and isMock flags
 * from the arguments, and onCreateView uses them to pick the header layout and title and to start
 * LoadHighPerformersTask. The task fetches records through DynamoDBManager off the main thread and
 * turns each into a ScoreRecord with a reformatted date, then on the main thread sorts the list
 * and shows it through RunRowAdapter. The performers field carries the results from the background
 * phase to the main-thread phase.
 */
package app.fitness.cft;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.TextView;

import com.renrania.mil.R;
import com.renrania.mil.utils.DynamoDBManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class HighPerformerFragment extends DialogFragment
{
    public List<ScoreRecord> performers;
    public boolean isPft = false;
    public boolean isCft = false;
    public ListView listView;
    public ViewGroup headerView;
    public boolean isMock = false;
    public TextView titleView;
    public ArrayList<DynamoDBManager.ddbPftcft> records = null;

    public HighPerformerFragment()
    {
    }


    @Override
    public void onCreate(Bundle savedInstance)
    {
        super.onCreate(savedInstance);
        // Requires arguments to be set before the fragment is created, or getBoolean is called on
        // null; a key that is absent reads as false.
        Bundle arguments = getArguments();
        Uri baseUri = ProviderContract.baseUri;
        isPft = arguments.getBoolean("isPFT");
        isCft = getArguments().getBoolean("isCFT");
        isMock = getArguments().getBoolean("isMock");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance)
    {

        View view = inflater.inflate(R.layout.list_dilog, null);

        titleView = view.findViewById(R.id.tv_ActionBar);
        listView = view.findViewById(R.id.highPerformerList);
        // Any fragment that is not PFT gets the CFT header, even when isCFT was false as well.
        headerView = (ViewGroup) inflater.inflate((isPft) ? R.layout.hp_pft_row_header : R.layout.hp_cft_row_header, listView, false);
        listView.addHeaderView(headerView);

        // With neither flag set, the title keeps its layout text and no task runs below, leaving
        // only the header in the list.
        if (isPft)
        {
            titleView.setText("PFT High Performers");
        }
        else if (isCft)
        {
            titleView.setText("CFT High Performers");
        }

        view.findViewById(R.id.btClose).setOnClickListener
                (
                        new View.OnClickListener()
                        {

                            @Override
                            public void onClick(View v)
                            {
                                dismiss();
                            }
                        }
                );

        view.findViewById(R.id.tv_back).setOnClickListener
                (
                        new View.OnClickListener()
                        {

                            @Override
                            public void onClick(View v)
                            {
                                dismiss();
                            }
                        }
                );

        if (isPft)
        {
            new LoadHighPerformersTask().execute();
        }
        else if (isCft)
        {
            new LoadHighPerformersTask().execute();
        }

        setHasOptionsMenu(true);

        // Hides the soft keyboard if a view in the activity still holds focus when the dialog's
        // view is built.
        if (getActivity().getCurrentFocus() != null)
        {
            ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        }

        return view;

    }

    /**
     * Runs once per instance: the background half builds performers and the main-thread half sorts
     * and displays them, so nothing is listed until it finishes.
     */
    public class LoadHighPerformersTask extends AsyncTask<Void, Void, Void>
    {
        @Override
        public Void doInBackground(Void... params)
        {
            // Replaced on every run, so results from an earlier run never accumulate.
            performers = new ArrayList<>();
            String pft = "1";
            String cft = "0";
            // The first argument selects the list ("1" for PFT, "0" otherwise); the second is "1"
            // when isMock is set and "0" when not.
            String mode = "0";
            if (isMock){
                mode = "1";
            }
            if (isPft)
            {
                records = DynamoDBManager.getHighPerformerList(pft, mode);
            }
            else
            {
                records = DynamoDBManager.getHighPerformerList(cft, mode);
            }
            // A null result leaves performers empty, which shows a list with only the header.
            if (records != null) for (DynamoDBManager.ddbPftcft record : records)
            {
                ScoreRecord s = new ScoreRecord();
                s.score = record.getTopScore();
                s.run = record.getRunScore();
                s.pullAmmo = record.getPullAmmoScore();
                s.crunchManuf = record.getCrunchManufScore();
                s.date = parseDate(record.getTranactionDateTime());
                performers.add(s);
            }
            return null;
        }


        /**
         * Tries "MMM d, yyyy H:mm:ss a", then "MMMM d, yyyy 'at' HH:mm a" twice, and formats the
         * first date parsed as "MMM dd yyyy". Month names on both sides follow the device's
         * default locale, so the same string may parse on one device and not on another.
         */
        private String parseDate(String currentDateStr)
        {
            SimpleDateFormat formatter = new SimpleDateFormat("MMM dd yyyy");
            SimpleDateFormat inputFormat2 = new SimpleDateFormat("MMM d, yyyy H:mm:ss a", Locale.getDefault());
            String convertedCurrentDate;
            String lastUpdatedDateStr = currentDateStr;
            Date currentDate = null;


            try
            {
                currentDate = inputFormat2.parse(lastUpdatedDateStr);
            }
            catch (ParseException e)
            {
                e.printStackTrace();
            }

            convertedCurrentDate = currentDate != null ? formatter.format(currentDate) : "";

            if (convertedCurrentDate.length() > 0)
            {
                return convertedCurrentDate;
            }
            else
            {
                SimpleDateFormat inputFormat = new SimpleDateFormat("MMMM d, yyyy 'at' HH:mm a", Locale.getDefault());
                String convertedLastUpdatedDate;


                try
                {
                    currentDate = inputFormat.parse(lastUpdatedDateStr);
                }
                catch (ParseException e)
                {
                    e.printStackTrace();
                }

                convertedLastUpdatedDate = currentDate != null ? formatter.format(currentDate) : "";
                if (convertedLastUpdatedDate.length() > 0)
                {
                    return convertedLastUpdatedDate;
                }
                else
                {
                    SimpleDateFormat inputFormat3 = new SimpleDateFormat("MMMM d, yyyy 'at' HH:mm a", Locale.getDefault());
                    Date lastUpdatedDate = null;

                    try
                    {
                        lastUpdatedDate = inputFormat3.parse(lastUpdatedDateStr);
                    }
                    catch (ParseException e)
                    {
                        e.printStackTrace();
                    }

                    // If no pattern matched, lastUpdatedDate is null and an empty string is returned.
                    return lastUpdatedDate != null ? formatter.format(lastUpdatedDate) : "";

                }
            }
        }

        @Override
        public void onPostExecute(Void result)
        {

            List<ScoreRecord> list = performers;
            // Compiles only because ScoreRecord is Comparable, so the row order is whatever its
            // compareTo defines.
            Collections.sort(list);
            Context context = (Context)getActivity();
            // RunRowAdapter gets the host activity as its Context; the header added earlier stays
            // above the adapter's rows.
            RunRowAdapter adapter = new RunRowAdapter(context, list);
            listView.setAdapter(adapter);

            return;
        }

    }
}
