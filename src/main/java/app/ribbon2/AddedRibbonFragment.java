/*
 * Hosts the ribbon rack screen: a two-tab strip that switches the contentRibbonFrame container
 * between RibbonFragment and RibbonFooterFragment, plus a control that clears every selected
 * ribbon. newInstance stores the edit flag in the arguments, onCreate reads it back, and it is
 * passed on to each child fragment and decides whether the delete control shows. onCreateView
 * counts the endpoint 62 rows with ribbon_selected = 'Y' and shows the tab strip only when there
 * are more than 11. The static layouts let RibbonFooterFragment toggle the tab strip after a
 * delete.
 */
package app.ribbon2;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentTransaction;

import app.cms.data.CmsContract;

import com.renrania.mil.R;

import java.util.ArrayList;

public class AddedRibbonFragment extends Fragment implements View.OnClickListener {
	/**
	 * Static, and reassigned on every onCreateView, so these always point at the views of the most
	 * recently created instance.
	 */
	public static LinearLayout tabLayout, maradminLayout, almarLayout,
			deleteLayout;
	public ImageView maradminIcon, almarIcon;
	public TextView maradminText, almarText;
	public boolean isEdited;

	public View rootView = null;

	/**
	 * A public no-argument constructor is what the fragment framework uses when it recreates the
	 * fragment; newInstance relies on it too.
	 */
	public AddedRibbonFragment() {
		new ArrayList<>();
	}

	/**
	 * The flag is stored under "isEdited", the same key onCreate reads back into isEdited.
	 */
	public static Fragment newInstance(boolean isEdit) {
		Fragment frag = new AddedRibbonFragment();
		Bundle args = new Bundle();
		args.putBoolean("isEdited", isEdit);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments is only filled by newInstance, so an instance created any other way fails
		// here.
		isEdited = getArguments().getBoolean("isEdited");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.added_ribbon_frag, container,
				false);
		// Any failure while wiring the views is printed and the partly set up rootView is still
		// returned.
		try {
			maradminLayout = rootView.findViewById(R.id.ll_maradmin);
			almarLayout = rootView.findViewById(R.id.ll_almar);
			tabLayout = rootView.findViewById(R.id.ll_tab);
			deleteLayout = rootView.findViewById(R.id.ll_deleteRibbons);
			almarIcon = rootView.findViewById(R.id.iv_almar);
			maradminIcon = rootView.findViewById(R.id.iv_maradmin);
			maradminText = rootView.findViewById(R.id.v_md);
			almarText = rootView.findViewById(R.id.v_al);

			maradminLayout.setOnClickListener(this);
			almarLayout.setOnClickListener(this);
			deleteLayout.setOnClickListener(this);

			// Only the count is needed, so the cursor is closed right away.
			Cursor selected = querySelectedRibbons();
			int selectedCount = selected.getCount();
			selected.close();
			// Example: 11 selected ribbons hide the tabs and 12 show them;
			// RibbonFooterFragment.onDeleteRibbon uses the same threshold of 11.
			if (selectedCount <= 11) {
				tabLayout.setVisibility(View.GONE);
			} else {
				tabLayout.setVisibility(View.VISIBLE);
			}

			
			// RibbonFragment is the default child, the same one the ll_maradmin tab loads; the
			// transaction goes through the activity's fragment manager into contentRibbonFrame.
			Fragment ribbonFragment = RibbonFragment.newInstance(isEdited);
			FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
			transaction.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit);
			transaction.replace(R.id.contentRibbonFrame, ribbonFragment);
			transaction.commit();

			// The delete control is only offered in edit mode.
			if (isEdited)
				deleteLayout.setVisibility(View.VISIBLE);
			else
				deleteLayout.setVisibility(View.GONE);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return rootView;
	}

	/**
	 * Returns every endpoint 62 row flagged 'Y' with all columns; the caller must close it.
	 */
	public final Cursor querySelectedRibbons() {
		String restriction = "ribbon_selected = 'Y'";
		String[] columns = null;
		Cursor c = getActivity().getContentResolver().query(CmsContract.getEndpointUri(62), columns, restriction, null, null);

		return c;
	}

	@Override
	public void onClick(View v) {
		Fragment fragment;
		FragmentTransaction transaction;
		switch (v.getId()) {
		// The chosen tab gets the card_bg_black background and the open icon, the other gets
		// msg_close and the closed icon, and only the chosen tab's label stays visible.
		case R.id.ll_maradmin:
			maradminLayout.setBackgroundResource(R.drawable.card_bg_black);
			almarLayout.setBackgroundResource(R.drawable.msg_close);
			maradminIcon.setImageResource(R.drawable.ic_new_open_msg);
			almarIcon.setImageResource(R.drawable.ic_new_close_msg);
			maradminText.setVisibility(View.VISIBLE);
			almarText.setVisibility(View.GONE);

			fragment = RibbonFragment.newInstance(isEdited);

			transaction = getActivity().getSupportFragmentManager().beginTransaction();
			transaction.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit);
			transaction.replace(R.id.contentRibbonFrame, fragment);
			transaction.commit();

			break;
		// Mirror of the ll_maradmin case, loading RibbonFooterFragment instead.
		case R.id.ll_almar:
			maradminLayout.setBackgroundResource(R.drawable.msg_close);
			almarLayout.setBackgroundResource(R.drawable.card_bg_black);
			maradminIcon.setImageResource(R.drawable.ic_new_close_msg);
			almarIcon.setImageResource(R.drawable.ic_new_open_msg);
			maradminText.setVisibility(View.GONE);
			almarText.setVisibility(View.VISIBLE);

			fragment = RibbonFooterFragment.newInstance(isEdited);

			transaction = getActivity().getSupportFragmentManager().beginTransaction();
			transaction.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit);
			transaction.replace(R.id.contentRibbonFrame, fragment);
			transaction.commit();

			break;

		case R.id.ll_deleteRibbons:
			try {
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				// The negative button has an empty handler, so choosing No only closes the dialog.
				builder.setMessage("Are you sure to remove all Ribbons from your Ribbon Rack?")
						.setTitle("Alert")
						.setNegativeButton("No", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
							}
						}).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								try {
									Cursor counted = querySelectedRibbons();
									int cou = counted.getCount();
									counted.close();
									for (int i = 0; i < cou; i++) {

										Uri mUri = CmsContract.getEndpointUri(62);
										ContentValues values = new ContentValues();

										values.put("ribbon_selected", "N");

										String where = "ribbon_selected = 'Y'";

										// The update sets ribbon_selected to 'N' on every row
										// still flagged 'Y', which empties the rack without
										// deleting any ribbon rows.
										getActivity().getContentResolver().update(mUri, values, where, null);
									}

									// RibbonFragment is reloaded so the rack is redrawn from the
									// now-cleared selection.
									Fragment ribbonFragment = RibbonFragment.newInstance(isEdited);
									FragmentTransaction ribbonTransaction = getActivity().getSupportFragmentManager().beginTransaction();
									ribbonTransaction.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit);
									ribbonTransaction.replace(R.id.contentRibbonFrame, ribbonFragment);
									ribbonTransaction.commit();

								} catch (Exception e) {
									e.printStackTrace();
								}

							}
						});

				builder.create();

				builder.show();
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		}
	}

}
