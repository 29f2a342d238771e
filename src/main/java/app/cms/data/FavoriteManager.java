/*
 * Marks and unmarks content items as favorites through the content resolver, keeping the item id,
 * category and table URI as mutable state shared by its methods. toggleFavorite records the id,
 * asks CmsProvider whether the item is already a favorite, and then either adds it or asks the
 * user to confirm its removal. For most categories the flag is a showFavorite column updated in
 * place. Category 22 items are instead copied as new rows into category 2's table and deleted from
 * there, after which the manager treats the item as category 2. Both paths swap the menu icon for
 * a scaled plus or minus drawable.
 */
package app.cms.data;

import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.MenuItem;
import android.widget.ImageView;

import app.fragments.DetailFragment;
import app.messaging.util.AppUtils;
import c.f.a.app.CustomToast;
import com.renrania.mil.R;
import com.renrania.mil.provider.CmsProvider;

/**
 * Manages the processes of adding and removing items to and from the favorites
 * list. Anything that can be favorited should interact with this class.
 * 
 */
public class FavoriteManager {

	public Context context;
	/**
	 * Set by toggleFavorite before an add or remove runs. After a category 22 add it holds the _id
	 * of the new category 2 row instead.
	 */
	public long favoriteId;
	public Uri itemUri;
	/**
	 * Changes from 22 to 2 after an add or a confirmed remove of a category 22 item, so a later
	 * toggle on the same manager works against the category 2 table.
	 */
	public int categoryId;
	/**
	 * Title of the last item looked up by toggleFavorite, read from the column CmsContract names
	 * for the category. It is left unchanged when no row matches.
	 */
	public String cursorValue;
	/** Constructor for category type only */
	public FavoriteManager(Context context, int categoryId) {
		this.context = context;
		this.categoryId = categoryId;
		// itemUri is set from the category given here and is switched to category 2's table when a
		// category 22 item is added or removed.
		this.itemUri = CmsContract.getEndpointUri(categoryId);
	}
	/**
	 * Looks up favoriteId in the table for categoryId; if no row matches, nothing is written but
	 * the icon and toast still appear. Any exception is caught and ignored, which silently skips
	 * the remaining steps.
	 */
	public void addToFavorites(MenuItem menuItem) {
		Cursor cursor = null;
		try {
			ContentValues values = new ContentValues();
			values.put("showFavorite", "y");
			cursor = context.getContentResolver().query(CmsContract.getEndpointUri(categoryId), null,
					"_id" + "='" + favoriteId + "'", null, null);
			if (cursor.moveToFirst()) {
				// A category 22 item is copied into category 2's table, using hires as both image
				// URLs and keeping the original id in the id column. The _id parsed from the
				// insert URI then replaces favoriteId.
				if (categoryId == 22) {
					String url = cursor.getString(cursor.getColumnIndex("hires"));
					values.put("fromLeft", "y");
					values.put("id", favoriteId);
					values.put("image_url_4", url);
					values.put("image_url_7", url);
					values.put("title", cursor.getString(cursor.getColumnIndex("title")));
					values.put("description",
							cursor.getString(cursor.getColumnIndex("description")));
					Uri endPointUri = CmsContract.getEndpointUri(2);
					favoriteId = ContentUris.parseId(context.getContentResolver().insert(endPointUri, values));
					// From here on the manager reads as holding a category 2 favorite.
					categoryId = 2;
					itemUri = endPointUri;
				} else {
					context.getContentResolver().update(itemUri, values, "_id" + "=?",
							new String[] { String.valueOf(favoriteId) });
				}
			}
			if (menuItem != null) {
				Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_fav_minus);
				// Icons are scaled so their longer side is at most 100 pixels.
				Bitmap resizedBitmap = scaleBitmap(bitmap, 100);
				BitmapDrawable btmpDraw = new BitmapDrawable(context.getResources(), resizedBitmap);
				menuItem.setIcon(btmpDraw);
			}
			new CustomToast(context, context.getString(R.string.add_to_favorite)).show();
		} catch (Exception e) {

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Nothing changes until the user taps YES; NO only closes the dialog. The listener must not be
	 * null, because it is called after the row changes.
	 */
	public void removeFromFavorites(final MenuItem menuItem, final boolean removeImage,
			final DetailFragment.OnFavoriteRemovedListener listener) {
		AlertDialog.Builder alert = new AlertDialog.Builder(context);
		alert.setMessage("Are you sure to remove this item from your Favorites list?").setTitle("Alert")
				.setNegativeButton("NO", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				})
				.setPositiveButton("YES", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						// Category 22 favorites exist only as copies in category 2's table, so the
						// copy is deleted by its id column, which holds the original item id,
						// rather than by _id.
						if (categoryId == 22) {
							categoryId = 2;
							itemUri = CmsContract.getEndpointUri(2);
							context.getContentResolver().delete(itemUri,
									"id" + "='" + favoriteId + "'", null);
						} else {
							ContentValues values = new ContentValues();
							values.put("showFavorite", "n");
							context.getContentResolver().update(itemUri, values, "_id" + "=?",
									new String[] { String.valueOf(favoriteId) });
						}

						if (removeImage) {
							// The image key is built after the category switch above, so a
							// category 22 item with id 15 is removed as 2_15.
							AppUtils.deleteFavoriteImage(categoryId + "_" + favoriteId, context);
						}
						if (menuItem != null) {
							Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
									R.drawable.ic_fav_plus);
							Bitmap resizedBitmap = scaleBitmap(bitmap, 100);
							BitmapDrawable btmpDraw = new BitmapDrawable(context.getResources(), resizedBitmap);
							menuItem.setIcon(btmpDraw);
						}
						listener.onFavoriteRemoved();

						new CustomToast(context, context.getString(R.string.remove_from_favorite)).show();
					}
				});
		alert.create();
		alert.show();

	}

	/**
	 * Category 22 asks isPhotoFavorite and the others ask isFavorite against itemUri. The cursor
	 * lookup only fills cursorValue before the add or remove branch runs.
	 */
	public void toggleFavorite(long favoriteId, MenuItem addItem, ImageView imageView, boolean removeImage,
			DetailFragment.OnFavoriteRemovedListener removedListener) {
		try {
			this.favoriteId = favoriteId;
			boolean isFavorite;
			if (categoryId == 22) {
				isFavorite = CmsProvider.isPhotoFavorite(favoriteId);
			} else {
				// Find out if currentItem is favorite
				isFavorite = CmsProvider.isFavorite(itemUri, favoriteId);
			}

			Uri favoriteUri = CmsContract.getEndpointUri(categoryId);

			Cursor cursor = context.getContentResolver().query(favoriteUri, null,
					"_id" + "='" + favoriteId + "'", null, null);
			try {
				if (cursor.moveToFirst()) {
					cursorValue = cursor.getString(cursor.getColumnIndex(CmsContract.getTitleField(categoryId)));
				}

				switch (categoryId) {
				case 1:
				case 2:
				case 3:
				case 5:
				case 8:
				case 21:
				case 22:
				case 23:
				case 24:
				case 50:
				case 51:
					break;

				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			// Removal only shows the confirmation dialog, so this method returns before the item
			// actually changes.
			if (isFavorite) {
				// unselect favorite
				removeFromFavorites(addItem, removeImage, removedListener);
			} else {
				// select favorite
				addToFavorites(addItem);
			}
		} catch (Exception ex) {
			ex.printStackTrace();

		}
	}

	/**
	 * Keeps the aspect ratio and caps the longer side at maxSize, while smaller bitmaps keep their
	 * size. For example, 400x200 with maxSize 100 gives a ratio of 0.25 and a result of 100x50.
	 * Square bitmaps take the height branch.
	 */
	public final Bitmap scaleBitmap(Bitmap bitmap, int maxSize) {
		int desiredWidth;

		int desiredHeight;

		int width = bitmap.getWidth();

		int height = bitmap.getHeight();



if(width > height) {

	if(maxSize < width) {

		desiredWidth = maxSize;

		float ratio = (float) desiredWidth / width;

		desiredHeight = (int) (height * ratio);

	} else {

		desiredWidth = width;

		desiredHeight = height;

	}



} else {

	if(maxSize < height) {

		desiredHeight = maxSize;

		float ratio = (float) desiredHeight / height;

		desiredWidth = (int) (width * ratio);

	} else {

		desiredWidth = width;

		desiredHeight = height;

	}



}


		Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmap, desiredWidth, desiredHeight, true);
		return resizedBitmap;
	}

}
