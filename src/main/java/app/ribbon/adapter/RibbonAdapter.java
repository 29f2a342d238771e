/*
 * Supplies list rows for DemoItem objects in one of three modes, chosen by fields the constructors
 * set. With showDates, a row shows an image that Picasso loads from item.title, plus date and
 * title texts. With category 62, a row shows a ribbon image and an edit icon. Otherwise, only the
 * image is shown. Rows alternate between two layouts according to getItemViewType. The edit icon
 * checks the table behind CmsContract.getEndpointUri(62) and either marks the ribbon selected or
 * asks, through an AlertDialog, whether to clear it.
 */
package app.ribbon.adapter;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import app.cms.data.CmsContract;

import com.renrania.mil.R;
import com.renrania.mil.interfaces.IOnDelRibbon;
import com.renrania.mil.model.DemoItem;
import com.renrania.mil.provider.CmsProvider;

import java.util.List;

public class RibbonAdapter extends ArrayAdapter<DemoItem> implements
		RibbonListAdapter {

	/** The inflater used to inflate our item layouts. */
	public final LayoutInflater inflater;
	/**
	 * True only through the (context, objects) constructor; getView checks it before it looks at
	 * category.
	 */
	public boolean showDates = false;
	public boolean showEditIcon = false;
	/**
	 * Set only by the six-argument constructor; the edit icon's dialog and its update both use it.
	 */
	public Context context;
	/**
	 * Set only by the six-argument constructor; RibbonDeleteListener calls it after clearing a
	 * ribbon.
	 */
	public IOnDelRibbon deleteListener;
	/**
	 * Left at 0 by every constructor except the six-argument one.
	 */
	public int category;

	public RibbonAdapter(final Context context) {
		super(context, 0);
		inflater = LayoutInflater.from(context);
	}

	public RibbonAdapter(final Context context, final List<DemoItem> objects) {
		super(context, 0, objects);
		showDates = true;
		inflater = LayoutInflater.from(context);

	}

	/**
	 * ribbonCursor is not stored.
	 */
	public RibbonAdapter(final Context context, final List<DemoItem> objects,
			Cursor ribbonCursor) {
		super(context, 0, objects);
		showDates = false;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Constructs a new adapter with the given list of demo objects.
	 * 
	 * @param context
	 *            the context
	 * @param objects
	 *            the demo objects represented by each item in the view
	 * @param ribbonCursor
	 *            not used
	 * @param category
	 *            the item category; 62 shows ribbons
	 * @param showRibbon
	 *            whether the edit icon of a ribbon is shown
	 * @param deleteListener
	 *            notified when a ribbon is removed from the rack
	 */
	public RibbonAdapter(final Context context, final List<DemoItem> objects,
			Cursor ribbonCursor, int category, boolean showRibbon,
			IOnDelRibbon deleteListener) {
		super(context, 0, objects);
		showDates = false;
		this.context = context;
		this.showEditIcon = showRibbon;
		this.deleteListener = deleteListener;
		this.category = category;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public View getView(final int position, final View convertView,
			final ViewGroup parent) {

		final DemoItem item = getItem(position);
		// isEvenPosition is true at odd positions: for position 3, 3 % 2 = 1, so getItemViewType
		// returns 0 and this is true. Position 0 gives type 1, so the first row uses the odd
		// layout.
		final boolean isEvenPosition = getItemViewType(position) == 0;

		View view;

		// ListView hands back only a recycled view of the same view type, so the even or odd
		// layout matches. The ribbon or plain layout family matches only if category has not
		// changed since the view was inflated.
		if (convertView == null) {
			// 62 is the ribbon category
			if (category == 62) {

				view = inflater
						.inflate(
								isEvenPosition ? R.layout.adapter_item_ribbon
										: R.layout.adapter_item_odd_ribbon,
								parent, false);
			} else {
				view = inflater
						.inflate(isEvenPosition ? R.layout.adapter_item
								: R.layout.adapter_item_odd, parent, false);
			}
		} else {
			view = convertView;
		}

		if (showDates) {
			ImageView imageView = null;

			if (isEvenPosition)
				imageView = (ImageView) view.findViewById(R.id.textview);
			else
				imageView = (ImageView) view.findViewById(R.id.textview_odd);

			TextView tv_date = (TextView) view.findViewById(R.id.tv_date),
					tv_date_ym = (TextView) view.findViewById(R.id.tv_date_ym),
					tv_title = (TextView) view.findViewById(R.id.tv_title);

			// item.title + "" (the image URL) passes the text "null" for a null image instead of a null reference;
			// the date and title texts below behave the same way.
			RequestCreator imageReg = Picasso.get().load(
					item.title + "");
			// fit resizes the image to the view's measured bounds, and the placeholder shows until
			// loading finishes.
			imageReg.noFade();
			imageReg.fit();
			imageReg.placeholder(R.drawable.default_image);
			imageReg.into(imageView, null);

			tv_date.setText(item.description + "");
			tv_date_ym.setText(item.detail + "");
			tv_title.setText(item.subtitle + "");
		}

		else {
			if (category == 62) {

				ImageView imageView = null;

				// The two ribbon layouts use different image ids, while iv_edit is looked up by
				// the same id in both.
				imageView = (ImageView) view
						.findViewById(isEvenPosition ? R.id.iv_ribbon
								: R.id.iv_ribbon_odd);

				final ImageView edit = (ImageView) view
						.findViewById(R.id.iv_edit);
				// Visibility is only raised to VISIBLE here; when showEditIcon is false, the
				// layout's own visibility applies.
				if (showEditIcon) {
					edit.setVisibility(View.VISIBLE);
				}

				// A new listener replaces the one from the view's previous row on every bind. The
				// item is looked up again by position when the icon is clicked.
				edit.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// puts the ribbon on the rack, or asks to remove it
						// when it is already there
						try {
							int pos = position;
							DemoItem item = getItem(pos);
							String ribbonImage = item.title + "";
							ContentValues values = new ContentValues();
							String ribbonTitle = item.subtitle + "";

							int del_existsRef = 0;
							// The image is bound as the ? argument, while the table name is the
							// endpoint URI's first path segment joined into the SQL.
							String selection = "ribbon_image"
									+ "= ? AND "
									+ "ribbon_selected"
									+ "='Y'";
							values.put("ribbon_selected",
									"Y");

							Uri databaseUri = CmsContract
									.getEndpointUri(62);
							// This read goes straight to CmsProvider.database, while both writes
							// go through the content resolver with the same URI.
							Cursor c = CmsProvider.database
									.rawQuery(
											"select * from "
													+ databaseUri
															.getPathSegments()
															.get(0)
													+ " where "
													+ selection,
											new String[] { ribbonImage });
							del_existsRef = c.getCount();
							c.close();
							// A count above zero means the ribbon is already selected, so the user
							// must confirm before it is cleared. Yes runs RibbonDeleteListener,
							// which puts N into this same values object.
							if (del_existsRef > 0) {

								AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
										context);
								alertDialogBuilder
										.setMessage(
												"Are you sure to remove \""
														+ ribbonTitle
														+ "\" from your Ribbon Rack?")
										.setTitle("Alert")
										.setNegativeButton(
												"No",
												new CancelDeleteListener(
														RibbonAdapter.this))
										.setPositiveButton(
												"Yes",
												new RibbonDeleteListener(
														RibbonAdapter.this,
														values,
														databaseUri,
														ribbonImage));

								alertDialogBuilder.create();
								alertDialogBuilder.show();
							}

							else {

								// The ribbon is not selected yet, so every row with this image
								// gets ribbon_selected = Y at once. No dialog is shown and
								// deleteListener is not called.
								context.getContentResolver().update(
										databaseUri,
										values,
										"ribbon_image" + "=?",
										new String[] { ribbonImage });

							}

						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});

				try {
					// Unlike the other two branches, this load has no fit(), so the image is not
					// resized to the view's bounds.
					RequestCreator imageReg = Picasso.get().load(
							item.title + "");
					imageReg.noFade();
					imageReg.placeholder(R.drawable.default_image);
					imageReg.into(imageView, null);
				}

				catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				try {
					ImageView imageView = null, imageViewFavorite, imageViewVideoSocialPost;
					LinearLayout ll_photo_bottom, ll_date;
					TextView tv_title;

					ll_date = (LinearLayout) view.findViewById(R.id.ll_date);
					ll_photo_bottom = (LinearLayout) view
							.findViewById(R.id.ll_photo_bottom);
					// In this mode only the image shows: the bottom bar, the date row and the
					// title are hidden on every bind.
					ll_photo_bottom.setVisibility(View.GONE);
					tv_title = (TextView) view.findViewById(R.id.tv_title);
					imageViewFavorite = (ImageView) view
							.findViewById(R.id.ivFavorite);
					imageViewVideoSocialPost = (ImageView) view
							.findViewById(R.id.ivVideoSocial);
					imageViewFavorite.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							try {
								int pos = position;
								DemoItem item = getItem(pos);
								String ribbonImage = item.title + "";

							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});

					imageViewVideoSocialPost
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View arg0) {

								}
							});

					ll_date.setVisibility(View.GONE);
					tv_title.setVisibility(View.GONE);

					if (isEvenPosition) {
						imageView = (ImageView) view
								.findViewById(R.id.textview);
					} else {
						imageView = (ImageView) view
								.findViewById(R.id.textview_odd);
					}
					RequestCreator imageReg = Picasso.get().load(
							item.title + "");
					imageReg.noFade();
					imageReg.fit();
					imageReg.placeholder(R.drawable.default_image);
					imageReg.into(imageView, null);

				}

				catch (Exception e) {
					e.printStackTrace();
				}

			}
		}

		return view;
	}

	@Override
	public int getItemViewType(final int position) {
		// Even positions map to type 1 and odd positions to type 0: position 0 gives 1, position 1
		// gives 0.
		return position % 2 == 0 ? 1 : 0;
	}

	/**
	 * Must stay 2, because getItemViewType returns 0 or 1 and ListView requires every type to be
	 * below this count.
	 */
	@Override
	public int getViewTypeCount() {
		// There are only even and odd rows...
		return 2;
	}

}
