/*
 * Compares the user's saved scores with high performer scores on one combined chart and in a
 * ranked list. onCreateView builds the views and sets up the chart with the local history line and
 * no bars, because scores starts empty. onActivityCreated hides the toolbar icons and starts
 * LoadScoresTask, and each gender radio change sets gender and starts the task again. The task
 * fetches the rows in the background, then on the UI thread replaces scores, sorts them, fills the
 * list and rebuilds both chart data sets. createLineData queries the history table again on every
 * rebuild, while createBarData reads only the current scores.
 */
package app.fitness.cft;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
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

import app.cms.data.CmsContract;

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

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PftCompareFragment extends Fragment implements View.OnClickListener, OnChartValueSelectedListener
{
	/**
	 * One score row; compareTo puts higher topScore first, so 280 sorts before 250.
	 */
	public class PftScoreItem implements Comparable
	{
		public int topScore;
		public int crunchManufScore;
		public String date;
		public int runScore;
		public int pullAmmoScore;

		PftScoreItem()
		{
			topScore = 0;
			crunchManufScore = 0;
			runScore = 0;
			pullAmmoScore = 0;
		}
		@Override
		public int compareTo(Object obj)
		{
			PftScoreItem dt = (PftScoreItem) obj;
			if(topScore > dt.topScore)
				return -1;
			return 1;
		}
	}

	/**
	 * Inner task that reads gender and writes highPerformers and scores, then updates listView and
	 * chart in onPostExecute; it relies on onCreateView having set context, listView and chart
	 * first.
	 */
	@SuppressLint("StaticFieldLeak")
	public class LoadScoresTask extends AsyncTask<Void, Void, Void>
	{
		/**
		 * Rows built by this task; they become the fragment's scores only once onPostExecute runs.
		 */
		private final List<PftScoreItem> loaded = new ArrayList<PftScoreItem>();

		@Override
		protected Void doInBackground(Void... values)
		{
			try {
				// Fetched with the current gender, so a task started after a radio change loads
				// that gender's rows.
				highPerformers = DynamoDBManager.getHighPerformerList("1", gender);

				// Rows are collected in this task's own list, which replaces scores in
				// onPostExecute, so a reload after a gender switch does not append to them.
				if(loaded.size() > 0)
					loaded.clear();

				// Each fetched row becomes one PftScoreItem with its four scores and a reformatted
				// date.
				for(DynamoDBManager.ddbPftcft entry : highPerformers)
				{
					PftScoreItem data = new PftScoreItem();

					data.topScore = entry.getTopScore();
					data.runScore = entry.getRunScore();
					data.pullAmmoScore = entry.getPullAmmoScore();
					data.crunchManufScore = entry.getCrunchManufScore();

					String datetime = entry.getTranactionDateTime();

					// Dashes are turned into slashes before parsing the saved "MMM dd, yyyy ..."
					// date, which is shown as "MMM dd yyyy". A parse failure jumps to the catch and
					// keeps only the rows added so far.
					DateFormat df = new SimpleDateFormat("MMM dd yyyy", Locale.getDefault());
					Date date = new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault()).parse(datetime.replaceAll("-", "/"));
					data.date = df.format(date);

					loaded.add(data);
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			try
			{
				// Sorting works on scores in place, so the list rows and the bar positions both
				// follow descending topScore, and bar 0 is the highest score.
				scores = loaded;
				List<PftScoreItem> items = scores;
				java.util.Collections.sort(items);
				ScoreRowAdapter adapter = new ScoreRowAdapter(context, items);
				listView.setAdapter(adapter);
				// The line data comes from local history and the bar data from the new scores;
				// setting the data and calling invalidate redraws the chart.
				CombinedData data = new CombinedData();
				data.setData(createLineData());
				data.notifyDataChanged();
				data.setData(createBarData());
				data.notifyDataChanged();
				chart.setData(data);
				chart.invalidate();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Labels for x positions 0 to 9, looked up by the axis formatter below.
	 */
	public String[] scoreLabels = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10"};
	public RadioGroup genderGroup;
	/**
	 * High performer rows shown as bars and list rows; replaced as a whole by each finished
	 * LoadScoresTask.
	 */
	public List<PftScoreItem> scores;
	/**
	 * The user's history scores, rebuilt on every createLineData call.
	 */
	public ArrayList<PftScoreItem> historyScores;
	public ArrayList<DynamoDBManager.ddbPftcft> highPerformers = null;
	public Context context;
	public ListView listView;
	public CombinedChart chart;
	/**
	 * Gender code passed to the fetch: "1" for the male button and "0" for the female button; it
	 * starts as "1".
	 */
	public String gender = "1";
	public View rootView;

	public PftCompareFragment()
	{
		new RectF();
		rootView = null;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.pft_compare_fragment, null);
		// An empty list here means the first createBarData call below gives a bar set with no
		// entries.
		scores = new ArrayList();
		RadioButton male = (RadioButton) rootView.findViewById(R.id.rb_male_pft);
		RadioButton female = (RadioButton) rootView.findViewById(R.id.rb_female_pft);
		genderGroup = (RadioGroup) rootView.findViewById(R.id.rg_Gender);
		genderGroup.setOnCheckedChangeListener
				(new RadioGroup.OnCheckedChangeListener()
				{
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId)
					{
						// Only the two gender buttons start a reload; any other id returns without
						// one.
						switch(checkedId)
						{
							case R.id.rb_male_pft:
								gender = "1";
								new LoadScoresTask().execute();
								break;
							case R.id.rb_female_pft:
								gender = "0";
								new LoadScoresTask().execute();
								break;
							default:
								return;
						}
						getActivity();
						CmsContract.getShareLabel(15);

					}
				});

		chart = (CombinedChart) rootView.findViewById(R.id.chart1);
		chart.setDescription("");
		chart.setBackgroundColor(Color.rgb(143, 143, 143));
		chart.setDrawGridBackground(false);
		chart.setDrawBarShadow(false);
		chart.setHighlightFullBarEnabled(false);
		chart.setPinchZoom(true);
		chart.setOnChartValueSelectedListener(this);
		// Bars are drawn first and the line after them, so the user's line stays visible over the
		// bars.
		chart.setDrawOrder(new CombinedChart.DrawOrder[]{CombinedChart.DrawOrder.BAR, CombinedChart.DrawOrder.BUBBLE, CombinedChart.DrawOrder.CANDLE, CombinedChart.DrawOrder.LINE, CombinedChart.DrawOrder.SCATTER
		});

		Legend l = chart.getLegend();
		l.setWordWrapEnabled(true);
		l.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);
		YAxis rightAxis = chart.getAxisRight();
		rightAxis.setDrawGridLines(false);
		// Both y axes share the fixed range 60 to 300, so bar and line values are read on one
		// scale.
		rightAxis.setAxisMinimum(60f);		rightAxis.setAxisMaximum(300f);		YAxis leftAxis = chart.getAxisLeft();
		leftAxis.setDrawGridLines(false);
		leftAxis.setAxisMinimum(60f);		leftAxis.setAxisMaximum(300f);		XAxis xAxis = chart.getXAxis();
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		// The x axis runs from 0 to 9 in steps of 1, giving ten slots that match the ten
		// scoreLabels.
		xAxis.setAxisMinimum(0f);		xAxis.setAxisMaximum(9f);		xAxis.setGranularity(1);
		xAxis.setGranularityEnabled(true);
		xAxis.setValueFormatter(new IAxisValueFormatter()
		{
			@Override
			public String getFormattedValue(float value, AxisBase axis)
			{
				// The modulo wraps any index into the label array: value 12 gives "3".
				return scoreLabels[(int) value % scoreLabels.length];
			}
			@Override
			public int getDecimalDigits()
			{
				return 0;
			}
		});

		// First chart data: the history line, with bars only from the still empty scores.
		CombinedData data = new CombinedData();
		data.setData(createLineData());
		data.notifyDataChanged();		data.setData(createBarData());
		data.notifyDataChanged();

		xAxis.setAxisMaximum(9f);		chart.setData(data);
		chart.invalidate();
		// Kept for the list adapter that onPostExecute builds later.
		context = container.getContext();
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService
				(Context.LAYOUT_INFLATER_SERVICE);
		listView = (ListView) rootView.findViewById(R.id.highPerformerList);
		ViewGroup headerDemo = (ViewGroup) layoutInflater.inflate(R.layout.hp_pft_row_header,
				listView, false);
		// The header is added while the list has no adapter; the adapter is set only when the task
		// finishes.
		listView.addHeaderView(headerDemo);
		getActivity();
		CmsContract.getShareLabel(15);

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		try
		{
			// Hides the shared toolbar icons and sets the title; a failure here is printed, and
			// loading still starts.
			MainActivity.apftDeleteIcon.setVisibility(View.GONE);			MainActivity.apftNextIcon.setVisibility(View.GONE);			MainActivity.apftSaveIcon.setVisibility(View.GONE); 			MainActivity.toolbarTitle.setText("PFT COMPARE");		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		// First load, which uses the default gender "1".
		new LoadScoresTask().execute();
	}
	@Override
	public void onClick(View v)
	{

	}
	/**
	 * Builds the "You" line from history table 2, sorted by _id DESC, so x 0 is the newest row.
	 * Each Score string is parsed to an int; a non-numeric value throws to the caller. An empty
	 * table gives a line with no points.
	 */
	public final LineData createLineData()
	{
		LineData lines = new LineData();
		ArrayList<Entry> entries = new ArrayList();

		historyScores = new ArrayList();
		Uri contentUri = ProviderContract.tableUri(2);
		Cursor cursor = getActivity().getContentResolver().query(contentUri, null, null, null, "_id DESC");

		if(cursor.moveToFirst())
		{
			int index = 0;
			while(!cursor.isAfterLast())
			{
				PftScoreItem def = new PftScoreItem();
				int columnId = cursor.getColumnIndex("Score");
				int score = Integer.parseInt(cursor.getString(columnId));
				columnId = cursor.getColumnIndex("Class");
				String classif = cursor.getString(columnId);
				def.topScore = score;
				historyScores.add(def);
				entries.add(new Entry(index++, score));
				cursor.moveToNext();
			}
		}
		cursor.close();

		// The line is tied to the left axis, the same axis the bars use.
		LineDataSet set = new LineDataSet(entries, "You");
		set.setColor(Color.rgb(240, 238, 70));
		set.setLineWidth(2.5F);
		set.setCircleColor(Color.rgb(99, 0, 0));
		set.setCircleRadius(5f);
		set.setFillColor(Color.rgb(90, 0, 0));
		set.setMode(LineDataSet.Mode.CUBIC_BEZIER); 		set.setDrawValues(true);
		set.setValueTextSize(10f);
		set.setValueTextColor(Color.rgb(240, 238, 70));
		set.setAxisDependency(YAxis.AxisDependency.LEFT);

		lines.addDataSet(set);
		return lines;
	}
	/**
	 * Makes one bar per scores entry at its list index, so after sorting index 0 holds the top
	 * score; a null or empty list gives a set with no bars.
	 */
	public final BarData createBarData()
	{
		ArrayList<BarEntry> entries = new ArrayList();

		if(scores != null)
		{
			for(int zz = 0; zz < scores.size(); zz++)
			{
				PftScoreItem entry = scores.get(zz);
				entries.add(new BarEntry(zz, entry.topScore));
			}
		}

		BarDataSet barDataSet = new BarDataSet(entries, "High Performer");
		barDataSet.setColor(Color.rgb(155, 130, 66));
		barDataSet.setValueTextColor(Color.BLACK);
		barDataSet.setValueTextSize(10f);		barDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);

		BarData barData = new BarData(barDataSet);
		// Bars are 0.9 wide at unit spacing, which leaves a gap of 0.1 between neighbours.
		barData.setBarWidth(0.9f);

		return barData;
	}
	@Override
	public void onValueSelected(Entry e, Highlight h)
	{
		if(e == null)
		{
			return;
		}
		e.getY();	}
	@Override
	public void onNothingSelected()
	{
	}
	/**
	 * Hides the save, share and delete menu items when they exist; missing items are skipped.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		MenuItem item = menu.findItem(R.id.action_save);
		MenuItem shareItem = menu.findItem(R.id.action_share);
		MenuItem delItem = menu.findItem(R.id.action_delete);
		if(item != null) item.setVisible(false);
		if(shareItem != null) shareItem.setVisible(false);
		if(delItem != null) delItem.setVisible(false);

	}
}
