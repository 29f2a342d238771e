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
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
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

/**
 * Chart of the user's saved CFT scores as a line ("You") over the high performer scores as bars,
 * for the selected gender.
 */
public class CftCompareFragment extends Fragment implements View.OnClickListener, c.c.a.a.i.d_2
{

    public CombinedChart chart;
    public RadioGroup genderGroup;
    public Context context;
    public ArrayList<DynamoDBManager.ddbPftcft> highPerformers = null;
    public ListView listView;

    /**
     * "1" selects male and "0" female; sent as the second argument of getHighPerformerList.
     */
    public String gender="1";
    public List<ScoreRecord> scores;

    public String classRank;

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

        // Must be non-null before createBarData below. It is still empty here, so the first chart
        // has no bars.
        scores = new ArrayList<>();
        RadioButton rbMale = v.findViewById(R.id.rb_male_pft);
        RadioButton rbFemale = v.findViewById(R.id.rb_female_pft);
        genderGroup = v.findViewById(R.id.rg_Gender);

        genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                if(checkedId == R.id.rb_female_pft)
                {
                    gender = "0";
                    // always ends in a NullPointerException
                    throw null;
                }
                else if(checkedId == R.id.rb_male_pft)
                {
                        gender = "1";
                    throw null;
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

        // Bars come first in the order, so the user's line is drawn over them.
        CombinedChart.a_2[] drawOrder = new CombinedChart.a_2[]{
                CombinedChart.a_2.BAR, CombinedChart.a_2.BUBBLE, CombinedChart.a_2.CANDLE, CombinedChart.a_2.LINE, CombinedChart.a_2.SCATTER
        };
        chart.setDrawOrder(drawOrder);


        c.c.a.a.d.c_2 l = chart.getLegend();
        l.q = true;
        l.a(c.c.a.a.d.c_2.c_3.BELOW_CHART_CENTER);


        // Left and right axes get identical settings (60 and 300); keep the two in step when
        // changing either.
        c.c.a.a.d.a_2 rightAxis = chart.getAxisRight();
        rightAxis.k = false;
        rightAxis.f(60.0f);
        rightAxis.e(300.0f);


        c.c.a.a.d.a_2 leftAxis = chart.getAxisLeft();
        leftAxis.k = false;
        leftAxis.f(60.0f);
        leftAxis.e(300.0f);

        c.c.a.a.d.f_2 xAxis = chart.getXAxis();
        xAxis.t = c.c.a.a.d.f_2.a_2.BOTTOM;
        xAxis.f(0.0f);
        xAxis.e(10.0f);
        xAxis.i = 1.0f;
        xAxis.j = true;

        // The x-axis labels repeat every ten points because the formatter wraps the index.
        xAxis.d = new c.c.a.a.f.a_2()
        {
            @Override
            public String a(float value, c.c.a.a.d.a_2 axis)
            {
                // The cast comes before the modulo, e.g. 12.7 becomes 12, then 12 % 10 = 2, which
                // shows "03".
                return axisLabels[(int) value % axisLabels.length];
            }
            @Override
            public int b()
            {
                return 0;
            }

        };

        // Built here from the still-empty scores list; LoadScoresTask rebuilds the whole data set
        // once scores are loaded.
        c.c.a.a.e.j data = new c.c.a.a.e.j();
        data.j = createLineData();
        data.a();
        data.k = createBarData();
        data.a();


        xAxis.e(10f) ;
        chart.setData(data);


        chart.invalidate();

        // Needs a non-null container; its context is kept for the list adapter in onPostExecute.
        context = container.getContext();

        LayoutInflater inflater2 = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        listView = v.findViewById(R.id.highPerformerList);
        // Inflated against listView for layout params but not attached. The header is added before
        // any adapter is set, since the adapter arrives in onPostExecute.
        final ViewGroup header = (ViewGroup)inflater2.inflate(R.layout.hp_cft_row_header, listView, false);
        listView.addHeaderView(header);
        // M also starts a LoadScoresTask; both tasks fill the same scores list.
        new LoadScoresTask().execute();
        CftCompareFragment.this.n();
        CmsContract.getShareLabel(16);
        return v;
    }


    /**
     * One bar per score record, with x = list position; an empty list gives a set with no entries.
     */
    public final c.c.a.a.e.a_2 createBarData() {

        ArrayList<BarEntry> values = new ArrayList<BarEntry>();

        for (int i = 0; i < this.scores.size(); i++)
        {
            ScoreRecord record = this.scores.get(i);

            BarEntry c = new BarEntry(i, record.score);
            values.add(c);
        }

        c.c.a.a.e.b_2 set1 = new c.c.a.a.e.b_2(values, "High Performer");
        set1.d0(Color.rgb(155, 130, 66));
        set1.e0(Color.rgb(155, 130, 66));
        set1.f0(10f);
        set1.d = c.c.a.a.d.g_2.a_2.LEFT;


        c.c.a.a.e.a_2 d = new c.c.a.a.e.a_2(set1);
        d.j = 0.9f;

        return d;
    }

    public final c.c.a.a.e.l  createLineData()
    {
        c.c.a.a.e.l d = new c.c.a.a.e.l();
        ArrayList<Entry> values = new ArrayList<Entry>();
        int index = 0;
        // Table index 3 is "Activity_CFT". Rows come newest first, so x = 0 is the latest saved
        // result.
        Cursor cursor = n().getContentResolver().query(ProviderContract.tableUri(3), null, null, null, "DateTime DESC");

        if (cursor.moveToFirst())
        {
            while (!cursor.isAfterLast())
            {
                // The Score column is parsed as an int; a non-numeric value throws
                // NumberFormatException.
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

                // x positions run 0..n-1, the same range as the bar indices.
                values.add(new Entry(index,score));
                index++;
                cursor.moveToNext();
            }

        }
        cursor.close();



        c.c.a.a.e.m set = new c.c.a.a.e.m(values, "You");
        set.d0(Color.rgb(240, 238, 70));
        set.h0(2.5f);
        set.i0 (Color.rgb(99,0,0));
        set.y = c.c.a.a.k.f_2.d(5);
        set.s =Color.rgb(90,0,0);
        set.v = c.c.a.a.e.m.a_2.CUBIC_BEZIER;
        set.g= true;
        set.f0 (10f);

        set.e0(Color.rgb(240, 238, 70));;
        set.d = c.c.a.a.d.g_2.a_2.LEFT;


        d.b(set);
        d.i.add(set);
        return d;
    }
    @Override
    public void onClick(View v)
    {

    }
    public class LoadScoresTask extends AsyncTask<Void, Void, Void>
    {


        @Override
        public Void doInBackground(Void... params)
        {

            try
            {

                // Category "0" is the CFT list, matching the cft code in HighPerformerFragment.
                // gender is read on the background thread.
                highPerformers = DynamoDBManager.getHighPerformerList("0", gender);

                // Cleared before refilling, so repeated loads do not duplicate rows.
                if (scores.size()>0)
                {
                    scores.clear();
                }
                for (DynamoDBManager.ddbPftcft record : highPerformers)
                {
                    ScoreRecord s = new ScoreRecord();

                    s.score = record.getTopScore();
                    s.run = record.getRunScore();
                    s.pullAmmo = record.getPullAmmoScore();
                    s.crunchManuf = record.getCrunchManufScore();
                    s.date = parseDate(record.getTranactionDateTime());
                    scores.add(s);
                }

            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }

            return null;
        }

        @Override
        public void onPostExecute(Void result)
        {
            try
            {

                // Runs on the UI thread; list and chart are both rebuilt from the loaded scores.
                RunRowAdapter adapter = new RunRowAdapter(context, scores);

                listView.setAdapter(adapter);


                c.c.a.a.e.j data = new c.c.a.a.e.j();
                    data.j = createLineData();
                    data.a();
                    data.k = createBarData();
                    data.a();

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
         * Tries "MMM d, yyyy H:mm:ss a", then "MMMM d, yyyy 'at' HH:mm a", and returns "MMM dd
         * yyyy". Month names are parsed with the default locale.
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
                    // Uses the same pattern as the previous attempt. If nothing matched,
                    // lastUpdatedDate is null and format throws; doInBackground's catch then stops
                    // the loop.
                    SimpleDateFormat inputFormat3 = new SimpleDateFormat("MMMM d, yyyy 'at' HH:mm a", Locale.getDefault());


                    try
                    {
                        lastUpdatedDate = inputFormat3.parse(lastUpdatedDateStr);
                    }
                    catch (ParseException e)
                    {
                        e.printStackTrace();
                    }

                    return formatter.format(lastUpdatedDate);

                }
            }
        }

    }
    @Override
    public void c(Entry entry, c.c.a.a.g.d_2 highlight)
    {
        // A null entry is ignored.
        if (entry == null)return;

        entry.b();
    }
    @Override
    public void g()
    {

    }

    @Override
    public void M(Bundle savedInstance)
    {
        super.M(savedInstance);

        // The static MainActivity views may not be set; a failure is printed and the load below
        // still starts.
        try
        {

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

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {

        MenuItem menuSave = menu.findItem(R.id.action_save);
        MenuItem menuShare = menu.findItem(R.id.action_share);
        MenuItem menuDel = menu.findItem(R.id.action_delete);

       // These items may be absent from the menu, hence the null checks.
       if (menuSave != null) menuSave.setVisible(false);
        if (menuShare != null) menuShare.setVisible(false);
        if (menuDel != null) menuDel.setVisible(false);

    }
}
