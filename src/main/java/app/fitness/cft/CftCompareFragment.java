/*
 * Shows a combined chart that sets the user's own CFT scores, drawn as a line, against
 * high-performer scores drawn as bars, and lists the high-performer scores in a ListView under it.
 * The line comes from the content provider table at tableUri(3), queried afresh each time
 * createLineData runs, while the bars come from the scores field. LoadScoresTask fills scores from
 * DynamoDBManager for the selected gender off the main thread, then replaces the list adapter and
 * rebuilds the chart data. The task is started from onCreate, from onCreateView and on every
 * gender change, and each run builds its own list before publishing it.
 */
package app.fitness.cft;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.renrania.mil.MainActivity;
import com.renrania.mil.R;
import com.renrania.mil.utils.DynamoDBManager;

import app.cms.data.CmsContract;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CftCompareFragment extends Fragment implements View.OnClickListener, OnChartValueSelectedListener
{

    public CombinedChart chart;
    public RadioGroup genderGroup;
    public Context context;
    /**
     * Raw records from the most recent fetch, written on the background thread and then copied
     * into ScoreRecord objects.
     */
    public ArrayList<DynamoDBManager.ddbPftcft> highPerformers = null;
    public ListView listView;

    /**
     * Second argument passed to getHighPerformerList: "1" while the male button is checked, "0"
     * for female, and "1" before any selection.
     */
    public String gender="1";
    /**
     * Backs both the bars and the list adapter; onCreateView starts it empty and LoadScoresTask
     * replaces it with each finished fetch.
     */
    public List<ScoreRecord> scores;

    /**
     * Class column of the last row createLineData read; an empty table leaves it unchanged.
     */
    public String classRank;

    /**
     * Labels for x positions 0 to 9; the axis formatter picks one by position modulo their count.
     */
    public String[] axisLabels;


    public CftCompareFragment()
    {
        axisLabels = new String[]{"01", "02", "03", "04", "05", "06", "07", "08", "09", "10"};
        new RectF();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.cft_compare_fragment, null);

        // Starts empty so the createBarData call below, which walks scores, yields an empty bar
        // set before any fetch finishes.
        scores = new ArrayList<>();
        RadioButton rbMale = v.findViewById(R.id.rb_male_pft);
        RadioButton rbFemale = v.findViewById(R.id.rb_female_pft);
        genderGroup = v.findViewById(R.id.rg_Gender);

        genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                // RadioGroup reports only a change of checked button, so tapping the already
                // checked one starts no load.
                if(checkedId == R.id.rb_female_pft)
                {
                    gender = "0";
                    new LoadScoresTask().execute();
                }
                else if(checkedId == R.id.rb_male_pft)
                {
                        gender = "1";
                    new LoadScoresTask().execute();
                }

            }
        });


        chart = v.findViewById(R.id.chart1);
        chart.setDescription("");

        chart.setBackgroundColor(Color.rgb(143,143,143));

        chart.setDrawGridBackground(false);
        chart.setDrawBarShadow(false);

        chart.setHighlightFullBarEnabled(false);

        chart.setPinchZoom(true);

        // Listed types are drawn in this order, so bars are painted first and the user's line lies
        // over them.
        CombinedChart.DrawOrder[] drawOrder = new CombinedChart.DrawOrder[]{
                CombinedChart.DrawOrder.BAR, CombinedChart.DrawOrder.BUBBLE, CombinedChart.DrawOrder.CANDLE, CombinedChart.DrawOrder.LINE, CombinedChart.DrawOrder.SCATTER
        };
        chart.setDrawOrder(drawOrder);


        Legend l = chart.getLegend();
        l.setWordWrapEnabled(true);
        l.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);


        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setDrawGridLines(false);
        // Both y axes are pinned to 60..300 and both data sets use the left axis, so bars and line
        // are read against one scale whatever the data holds.
        rightAxis.setAxisMinimum(60.0f);
        rightAxis.setAxisMaximum(300.0f);


        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setDrawGridLines(false);
        leftAxis.setAxisMinimum(60.0f);
        leftAxis.setAxisMaximum(300.0f);

        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // Positions run 0..10 in steps of 1; entries are placed at their list index, so an index
        // past 10 falls outside the shown range.
        xAxis.setAxisMinimum(0.0f);
        xAxis.setAxisMaximum(10.0f);
        xAxis.setGranularity(1.0f);
        xAxis.setGranularityEnabled(true);

        xAxis.setValueFormatter(new IAxisValueFormatter()
        {
            @Override
            public String getFormattedValue(float value, AxisBase axis)
            {
                // Example: position 3.0 gives index 3 and label "04"; position 10, the axis
                // maximum, wraps to index 0 and shows "01".
                return axisLabels[(int) value % axisLabels.length];
            }
            @Override
            public int getDecimalDigits()
            {
                return 0;
            }

        });

        // CombinedData holds line and bar data in separate slots, so the second setData adds the
        // bars rather than replacing the line.
        CombinedData data = new CombinedData();
        data.setData(createLineData());
        data.notifyDataChanged();
        data.setData(createBarData());
        data.notifyDataChanged();


        xAxis.setAxisMaximum(10f) ;
        chart.setData(data);


        chart.invalidate();

        // Needs a non-null container; this context later builds the list adapter in
        // LoadScoresTask.
        context = container.getContext();

        LayoutInflater inflater2 = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        listView = v.findViewById(R.id.highPerformerList);
        // Inflating against listView without attaching gives the header the list's layout params;
        // it then sits as row 0, ahead of any adapter rows.
        final ViewGroup header = (ViewGroup)inflater2.inflate(R.layout.hp_cft_row_header, listView, false);
        listView.addHeaderView(header);
        // onCreate also starts a LoadScoresTask; both tasks fill the same scores list.
        new LoadScoresTask().execute();
        CftCompareFragment.this.getActivity();
        CmsContract.getShareLabel(16);
        return v;
    }


    /**
     * One bar per entry of scores, at x equal to its index and height equal to its score. Example:
     * two records scoring 280 and 265 give bars at x 0 and 1. A 0.9 width leaves a 0.1 gap between
     * neighbours one unit apart.
     */
    public final BarData createBarData() {

        ArrayList<BarEntry> values = new ArrayList<BarEntry>();

        for (int i = 0; i < this.scores.size(); i++)
        {
            ScoreRecord record = this.scores.get(i);

            BarEntry c = new BarEntry(i, record.score);
            values.add(c);
        }

        BarDataSet set1 = new BarDataSet(values, "High Performer");
        set1.setColor(Color.rgb(155, 130, 66));
        set1.setValueTextColor(Color.rgb(155, 130, 66));
        set1.setValueTextSize(10f);
        set1.setAxisDependency(YAxis.AxisDependency.LEFT);


        BarData d = new BarData(set1);
        d.setBarWidth(0.9f);

        return d;
    }

    /**
     * Reads every row of the table at tableUri(3) ordered by _id descending and plots the Score
     * column at x = 0, 1, 2…, so the row with the highest _id is leftmost. Needs the fragment
     * attached, since the query goes through getActivity.
     */
    public final LineData  createLineData()
    {
        LineData d = new LineData();
        ArrayList<Entry> values = new ArrayList<Entry>();
        int index = 0;
        Cursor cursor = getActivity().getContentResolver().query(ProviderContract.tableUri(3), null, null, null, "_id DESC");

        // An empty table skips the loop, giving a "You" set with no entries.
        if (cursor.moveToFirst())
        {
            while (!cursor.isAfterLast())
            {
                // Score is read as text and parsed; a non-numeric value throws
                // NumberFormatException out of this method.
                int score = Integer.parseInt(cursor.getString(cursor.getColumnIndex("Score")));

                classRank = cursor.getString(cursor.getColumnIndex("Class"));

                if (classRank.equals("1st"))
                {
                }
                else if (classRank.equals("2nd"))
                {
                }
                else if (classRank.equals("3nd"))
                {
                }
                else if (classRank.equals("Fail"))
                {
                }

                values.add(new Entry(index,score));
                index++;
                cursor.moveToNext();
            }

        }
        cursor.close();



        LineDataSet set = new LineDataSet(values, "You");
        set.setColor(Color.rgb(240, 238, 70));
        set.setLineWidth(2.5f);
        set.setCircleColor(Color.rgb(99,0,0));
        set.setCircleRadius(5);
        set.setFillColor(Color.rgb(90,0,0));
        set.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        set.setDrawValues(true);
        set.setValueTextSize(10f);

        set.setValueTextColor(Color.rgb(240, 238, 70));;
        set.setAxisDependency(YAxis.AxisDependency.LEFT);


        d.addDataSet(set);
        return d;
    }
    @Override
    public void onClick(View v)
    {

    }
    /**
     * Each instance runs once, filling its own loaded list off the main thread and handing it to
     * the UI on completion; when several runs overlap, the last to finish sets scores.
     */
    public class LoadScoresTask extends AsyncTask<Void, Void, Void>
    {
        private final List<ScoreRecord> loaded = new ArrayList<>();


        @Override
        public Void doInBackground(Void... params)
        {

            try
            {

                // The first argument is fixed at "0"; gender is read when the fetch runs, not when
                // the task was created.
                highPerformers = DynamoDBManager.getHighPerformerList("0", gender);

                if (loaded.size()>0)
                {
                    loaded.clear();
                }
                for (DynamoDBManager.ddbPftcft record : highPerformers)
                {
                    ScoreRecord s = new ScoreRecord();

                    s.score = record.getTopScore();
                    s.run = record.getRunScore();
                    s.pullAmmo = record.getPullAmmoScore();
                    s.crunchManuf = record.getCrunchManufScore();
                    s.date = parseDate(record.getTranactionDateTime());
                    loaded.add(s);
                }

            }
            catch (Exception ex)
            {
                // Any failure, including a null result reaching the loop, lands here and leaves
                // loaded with the records added before it.
                ex.printStackTrace();
            }

            return null;
        }

        @Override
        public void onPostExecute(Void result)
        {
            try
            {

                // Must precede the chart rebuild, because createBarData reads the scores field
                // rather than loaded.
                scores = loaded;
                RunRowAdapter adapter = new RunRowAdapter(context, scores);

                listView.setAdapter(adapter);


                // createLineData queries the provider again here, so rows added locally since the
                // view was built show up as well.
                CombinedData data = new CombinedData();
                    data.setData(createLineData());
                    data.notifyDataChanged();
                    data.setData(createBarData());
                    data.notifyDataChanged();

                    chart.setData(data);
                    chart.invalidate();

                // always ends in a NullPointerException, caught below
                throw null;

                           }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }

            return;
        }



        /**
         * Tries "MMM d, yyyy H:mm:ss a", then "MMMM d, yyyy 'at' HH:mm a", returning the first
         * match reformatted as "MMM dd yyyy", or "" when none parses. Month names in input and
         * output follow the device's default locale. A null input throws NullPointerException,
         * which the catch in doInBackground absorbs.
         */
        public String parseDate(String currentDateStr)
        {
            SimpleDateFormat formatter = new SimpleDateFormat("MMM dd yyyy");
            SimpleDateFormat inputFormat2 = new SimpleDateFormat("MMM d, yyyy H:mm:ss a", Locale.getDefault());
            String convertedCurrentDate = "";
            String convertedLastUpdatedDate = "";
            String lastUpdatedDateStr = currentDateStr;


            Date currentDate = null, lastUpdatedDate = null;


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
                    // Uses the same pattern as the previous attempt. If nothing matched, the date
                    // is left empty and the loop goes on.
                    SimpleDateFormat inputFormat3 = new SimpleDateFormat("MMMM d, yyyy 'at' HH:mm a", Locale.getDefault());


                    try
                    {
                        lastUpdatedDate = inputFormat3.parse(lastUpdatedDateStr);
                    }
                    catch (ParseException e)
                    {
                        e.printStackTrace();
                    }

                    return lastUpdatedDate != null ? formatter.format(lastUpdatedDate) : "";

                }
            }
        }

    }
    @Override
    public void onValueSelected(Entry entry, Highlight highlight)
    {
        if (entry == null)return;

        entry.getY();
    }
    @Override
    public void onNothingSelected()
    {

    }

    @Override
    public void onCreate(Bundle savedInstance)
    {
        super.onCreate(savedInstance);

        try
        {

            // These static toolbar views belong to MainActivity; if any is null the exception is
            // printed and the load below still starts.
            MainActivity.apftDeleteIcon.setVisibility(View.GONE);
            MainActivity.apftNextIcon.setVisibility(View.GONE);
            MainActivity.apftSaveIcon.setVisibility(View.GONE);
            MainActivity.toolbarTitle.setText("CFT COMPARE");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        new LoadScoresTask().execute();

    }

    /**
     * Hides save, share and delete where the menu has them; an item the menu lacks is skipped.
     * Fragments get this callback only after setHasOptionsMenu(true).
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {

        MenuItem menuSave = menu.findItem(R.id.action_save);
        MenuItem menuShare = menu.findItem(R.id.action_share);
        MenuItem menuDel = menu.findItem(R.id.action_delete);

       if (menuSave != null) menuSave.setVisible(false);
        if (menuShare != null) menuShare.setVisible(false);
        if (menuDel != null) menuDel.setVisible(false);

    }
}
