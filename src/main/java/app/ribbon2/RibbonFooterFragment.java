/*
 * Draws the selected ribbons (endpoint 62 rows with ribbon_selected = 'Y') as a rack: full rows of
 * four in an AsymmetricGridView, with any remainder of one to three shown first in a centered
 * header grid. onCreateView counts the selected rows, picks the header layout and side margin from
 * count % 4, then builds one DemoItem for each remaining row and binds the list through
 * AsymmetricGridViewAdapter. Both adapters get this fragment as their IOnDelRibbon, so a delete
 * calls onDeleteRibbon. That method recounts, toggles AddedRibbonFragment's static tab strip and
 * reloads the container. The home menu item saves a menu position and restarts MainActivity.
 */
package app.ribbon2;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentTransaction;

import app.ribbon.RibbonAdapter;
import app.ribbon.adapter.RibbonListAdapter;
import app.cms.data.CmsContract;

import com.felipecsl.asymmetricgridview.library.Utils;
import com.felipecsl.asymmetricgridview.library.widget.AsymmetricGridView;
import com.felipecsl.asymmetricgridview.library.widget.AsymmetricGridViewAdapter;
import com.renrania.mil.MainActivity;
import com.renrania.mil.R;
import com.renrania.mil.interfaces.IOnDelRibbon;
import com.renrania.mil.model.DemoItem;

import java.util.ArrayList;
import java.util.List;

public class RibbonFooterFragment extends Fragment implements View.OnClickListener, IOnDelRibbon {

	public boolean isEdited;

	public List<DemoItem> items = new ArrayList<>();
	public RibbonListAdapter gridAdapter;

	public View headerView = null;

	public AsymmetricGridView ribbonGrid;

	public LinearLayout ribbonHeader;

	/**
	 * Number of leading cursor rows given to the header grid (0 to 3); it is also the offset at
	 * which the main grid starts reading rows.
	 */
	public int headerColumns = 0;

	/**
	 * Starts as the selected count and is then cut to a multiple of four: the number of items in
	 * the main grid.
	 */
	public int itemCount;
	/**
	 * Scratch values filled from the current cursor row inside the item loop.
	 */
	public String ribbonImage, ribbonName;

	public GridView headerGrid;
	public RibbonAdapter headerAdapter;

	/**
	 * Creates a new instance that will be initialized with the given edit flag.
	 */
	public static Fragment newInstance(boolean isEdit) {
		Fragment frag = new RibbonFooterFragment();
		Bundle args = new Bundle();
		args.putBoolean("isEdited", isEdit);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isEdited = getArguments().getBoolean("isEdited");
	}

	public View rootView = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.ribbon_footer, container, false);
		try {

			ribbonGrid = rootView.findViewById(R.id.listView);

			itemCount = countSelectedRibbons();

			// ribbons that do not fill a row of four go into a centered header row
			if (itemCount % 4 == 3) {

				// Example: 7 selected gives 7 % 4 = 3, so the header takes 3 and the grid takes
				// the 4 rows at positions 3 to 6.
				itemCount = itemCount - 3;
				headerColumns = 3;
				headerView = LayoutInflater.from(getContext()).inflate(
						R.layout.frag_ribbon_three, ribbonGrid, false);
				ribbonGrid.addHeaderView(headerView);

				this.headerGrid = rootView.findViewById(R.id.gvRibbon_header);

				ribbonHeader = rootView.findViewById(R.id.rl_ribbonHeader);

				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ribbonHeader.getLayoutParams();
				// Converts 40 dp to pixels and rounds; at density 2.0 that is 40 * 2 + 0.5 = 80.5,
				// so 80 px on each side. Fewer header ribbons get wider margins (92 dp for two,
				// 135 dp for one), which keeps them centered.
				int value = (int) (getActivity().getBaseContext().getResources().getDisplayMetrics().density * 40.0F + 0.5F);

				params.setMargins(value, 0, value, 0);
				ribbonHeader.setLayoutParams(params);

				// The header adapter receives its own fresh query of all selected rows, list type
				// 62, the edit flag and this fragment as the delete callback.
				headerAdapter = new RibbonAdapter(getActivity(), querySelectedRibbons(), 62, isEdited, this);
				headerGrid.setAdapter(headerAdapter);

			} else if (itemCount % 4 == 2) {
				itemCount = itemCount - 2;
				headerColumns = 2;
				headerView = LayoutInflater.from(getContext()).inflate(
						R.layout.frag_ribbon_two, ribbonGrid, false);
				ribbonGrid.addHeaderView(headerView);

				this.headerGrid = rootView.findViewById(R.id.gvRibbon_header);

				ribbonHeader = rootView.findViewById(R.id.rl_ribbonHeader);

				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ribbonHeader.getLayoutParams();
				int value = (int) (getActivity().getBaseContext().getResources().getDisplayMetrics().density * 92.0F + 0.5F);

				params.setMargins(value, 0, value, 0);
				ribbonHeader.setLayoutParams(params);

				headerAdapter = new RibbonAdapter(getActivity(), querySelectedRibbons(), 62, isEdited, this);
				headerGrid.setAdapter(headerAdapter);
			} else if (itemCount % 4 == 1) {
				itemCount = itemCount - 1;
				headerColumns = 1;
				headerView = LayoutInflater.from(getContext()).inflate(
						R.layout.frag_ribbon_single, ribbonGrid, false);
				ribbonGrid.addHeaderView(headerView);

				this.headerGrid = rootView.findViewById(R.id.gvRibbon_header);

				ribbonHeader = rootView.findViewById(R.id.rl_ribbonHeader);

				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ribbonHeader.getLayoutParams();
				int value = (int) (getActivity().getBaseContext().getResources().getDisplayMetrics().density * 135.0F + 0.5F);

				params.setMargins(value, 0, value, 0);
				ribbonHeader.setLayoutParams(params);

				headerAdapter = new RibbonAdapter(getActivity(), querySelectedRibbons(), 62, isEdited, this);
				headerGrid.setAdapter(headerAdapter);
			} else if (itemCount % 4 == 0) {
				// A count divisible by four adds no header and leaves every ribbon in the grid; a
				// count of 0 produces no items.
				itemCount = itemCount - 0;
				headerColumns = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// This cursor stays open because it is handed to the grid adapter below.
		Cursor c = querySelectedRibbons();

		final boolean isEdit = isEdited;

		for (int i = 0; i < itemCount; i++) {

			// Positions are shifted by headerColumns so the rows already in the header are not
			// shown twice.
			if (c.moveToPosition(i + headerColumns)) {

				ribbonImage = c.getString(c.getColumnIndex("ribbon_image"));
				ribbonName = c.getString(c.getColumnIndex("ribbon_name"));
			}

			DemoItem item = new DemoItem(1, 1, ribbonImage, 62, ribbonName);

			items.add(item);
		}

		// The grid adapter gets the built items, the same open cursor, list type 62, the edit flag
		// and this fragment for delete callbacks.
		gridAdapter = new app.ribbon.adapter.RibbonAdapter(getActivity(), items, c, 62, isEdit, this);

		// Four columns matches the % 4 split above, so every grid row is full.
		ribbonGrid.setRequestedColumnCount(4);
		AsymmetricGridView listView = ribbonGrid;
		listView.setAllowReordering(listView.isAllowReordering());

		ribbonGrid.setRequestedColumnCount(4);
		ribbonGrid.determineColumns();
		ribbonGrid.setAdapter(
			new AsymmetricGridViewAdapter(getActivity(), ribbonGrid, gridAdapter));
		// 3 dp of horizontal spacing, converted to pixels by the library's Utils.
		ribbonGrid.setRequestedHorizontalSpacing(
				Utils.dpToPx(getActivity(), 3));
		ribbonGrid.setAdapter(
			new AsymmetricGridViewAdapter(getActivity(), ribbonGrid, gridAdapter));
		ribbonGrid.setDebugging(true);


		// Needed for onOptionsItemSelected to receive the home item.
		setHasOptionsMenu(true);
		return rootView;
	}

	public final Cursor querySelectedRibbons() {
		String restriction = "ribbon_selected = 'Y'";
		String[] columns = null;
		Cursor c = getActivity().getContentResolver().query(CmsContract.getEndpointUri(62), columns, restriction, null, null);

		return c;
	}

	/**
	 * Opens and closes its own cursor, so callers get just the count.
	 */
	private int countSelectedRibbons() {
		Cursor c = querySelectedRibbons();
		int count = c.getCount();
		c.close();
		return count;
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	@Override
	public void onDeleteRibbon(Cursor c) {

		Fragment fragment;
		FragmentTransaction transaction;
		// Same threshold as AddedRibbonFragment: 11 or fewer remaining returns the container to
		// RibbonFragment, more rebuilds this fragment from scratch with the new count.
		// AddedRibbonFragment must already have created its view, or the static tabLayout is null.
		if (countSelectedRibbons() <= 11) {
			AddedRibbonFragment.tabLayout.setVisibility(View.GONE);

			fragment = RibbonFragment.newInstance(isEdited);

			transaction = getActivity().getSupportFragmentManager().beginTransaction();

		} else {
			AddedRibbonFragment.tabLayout.setVisibility(View.VISIBLE);

			fragment = RibbonFooterFragment.newInstance(isEdited);

			transaction = getActivity().getSupportFragmentManager().beginTransaction();

		}
		transaction.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit);
		transaction.replace(R.id.contentRibbonFrame, fragment);
		transaction.commit();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// commit writes synchronously, so MenuPosition 11 is stored in the Preferences file
			// before MainActivity starts.
			SharedPreferences pref = getActivity().getSharedPreferences("Preferences", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			editor.putInt("MenuPosition", 11);
			editor.commit();
			startActivity(new Intent(getActivity(), MainActivity.class));
			return true;
		}
		// Returning false leaves other menu items to other handlers.
		return false;

	}

}
