package app.ribbon.adapter;

import android.widget.ListAdapter;

/**
 * Marker interface for the list adapters of the app; it adds nothing to
 * ListAdapter.
 */
public interface RibbonListAdapter extends ListAdapter {
}
