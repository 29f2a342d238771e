/*
 * Supplies one text row per entry of the labels array. suggesterMode is false unless the
 * three-argument constructor sets it, and it chooses between the suggester_list and
 * spinner_list_item layouts. Both layouts must contain a TextView with id tvSpinnerMethod, or
 * setText fails on null. getItem and getItemId return null and 0 for every position.
 */
package app.ribbon;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renrania.mil.R;

public class SpinnerAdapter extends BaseAdapter {
	public Context context;
	public String[] labels;
	public boolean suggesterMode = false;

	public SpinnerAdapter(Context context, String[] labels) {
		this.context = context;
		this.labels = labels;
	}
	
	public SpinnerAdapter(Context context, boolean isSuggesterSwitch, String[] labels) {
		this.context = context;
		this.labels = labels;
		this.suggesterMode = isSuggesterSwitch;
	}

	@Override
	public int getCount() {
		return labels.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater layoutInflater = null;
		View rowView = null;
		// convertView is never reused, so each call inflates a fresh row.
		if (suggesterMode) {
			layoutInflater = LayoutInflater.from(context);
			rowView = layoutInflater.inflate(R.layout.suggester_list, parent, false);
		} else {
			layoutInflater = LayoutInflater.from(context);
			rowView = layoutInflater.inflate(R.layout.spinner_list_item, parent, false);
		}

		TextView textView = (TextView) rowView.findViewById(R.id.tvSpinnerMethod);
		textView.setText(labels[position]);

		return rowView;
	}
}
