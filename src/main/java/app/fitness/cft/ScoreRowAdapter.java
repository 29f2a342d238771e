/*
 * Shows a list of PftCompareFragment.PftScoreItem entries, one hp_row_item row each, filling its
 * score, run, pull/ammo, crunch/manuf and date fields from the item's score fields. The list is
 * kept by reference, so getCount reports its size at the time of each call. getView reuses a
 * recycled row view when one is given.
 */
package app.fitness.cft;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renrania.mil.R;

import java.util.List;

public class ScoreRowAdapter extends BaseAdapter
{
    public LayoutInflater inflater;
    public List<PftCompareFragment.PftScoreItem> rows;

    public ScoreRowAdapter(Context context, List<PftCompareFragment.PftScoreItem> rows)
    {
        this.inflater = (LayoutInflater)context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.rows = rows;
    }

    @Override
    public int getCount()
    {
        return rows.size();
    }

    @Override
    public Object getItem(int i)
    {
        return null;
    }

    @Override
    public long getItemId(int i)
    {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
        // position must be within the list, or get throws.
        PftCompareFragment.PftScoreItem row = rows.get(position);

        // Only a missing view is inflated; a recycled row keeps its layout and just gets new texts
        // below.
        if (view == null)
        {
            view = inflater.inflate(R.layout.hp_row_item, parent, false);
        }
        TextView score = view.findViewById(R.id.tv_score);
        TextView run = view.findViewById(R.id.tv_run);
        TextView pullAmmo = view.findViewById(R.id.tv_pull_ammo);
        TextView crunchManuf = view.findViewById(R.id.tv_crunch_manuf);
        TextView date = view.findViewById(R.id.tv_date);

        score.setText(String.valueOf(row.topScore));
        run.setText(String.valueOf(row.runScore));
        pullAmmo.setText(String.valueOf(row.pullAmmoScore));
        crunchManuf.setText(String.valueOf(row.crunchManufScore));
        // Keeps only the text before the first "at", so a value like "X at Y" shows "X "; a null
        // date shows "null".
        date.setText(String.valueOf(row.date).split("at")[0]);


        return view;
    }
}
