/*
 * Binds rows from several content-provider tables to list items, picking layout, columns and
 * button behaviour from the integer mode given at construction. newView inflates one of three
 * layouts and stores a ViewHolder as the view's tag; bindView reads that holder back and fills
 * only the fields that layout has, so both must see the same mode. The click listeners built in
 * bindView receive this adapter, the cursor and the holder, the same inputs the static helpers
 * take; those helpers flip flag columns such as showFavorite, Added_Unit, Added_Rank and
 * ribbon_selected through the content resolver and swap the button icon. Some removals first ask
 * in a dialog.
 */
package app.ribbon;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrania.mil.R;
import com.renrania.mil.interfaces.IAdvSearch;
import com.renrania.mil.interfaces.IAdvanceSearchCallback;
import com.renrania.mil.interfaces.IOnDelRibbon;
import com.renrania.mil.provider.CmsProvider;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.LinkedHashMap;

import app.cms.data.CmsContract;

public class RibbonAdapter extends CursorAdapter {
    /**
     * When true, toggleAuthorFavorite calls advSearchCallback before clearing an author favorite;
     * only the constructor that takes an IAdvanceSearchCallback sets it.
     */
    public boolean callbackEnabled = false;
    /**
     * Changes which buttons bindView shows: unit lists show the add button, the rank list keeps
     * the remove button hidden, and saved searches get a visible remove button and a clickable
     * title.
     */
    public boolean editable = false;
    public boolean showDetails = false;
    public IAdvanceSearchCallback advSearchCallback;
    public IAdvSearch advSearch;
    public Context context;
    public IOnDelRibbon delRibbonListener;
    /**
     * Selects both the endpoint passed to CmsContract.getEndpointUri and the row layout; every
     * constructor overwrites this default.
     */
    public int mode = 1234;
    public int rankFilter;
    /**
     * Image URL of the row most recently bound in mode 62; each bind overwrites it, so later it
     * does not identify any particular row.
     */
    public String currentImage;

    static {
        new LinkedHashMap<>();
    }

    /**
     * Every constructor passes flags 0 to CursorAdapter, so no auto-requery or content observer is
     * registered and the list does not refresh by itself after the resolver updates below.
     */
    public RibbonAdapter(Context context, Cursor cursor, int mode) {
        super(context, cursor, 0);
        this.mode = mode;
        this.context = context;
    }

    public RibbonAdapter(Context context, Cursor cursor, int mode, boolean editable) {
        super(context, cursor, 0);
        this.mode = mode;
        this.context = context;
        this.editable = editable;
    }

    public RibbonAdapter(Context context, Cursor cursor, int mode, boolean editable, boolean showDetails) {
        super(context, cursor, 0);
        this.mode = mode;
        this.context = context;
        this.editable = editable;
        this.showDetails = showDetails;
    }

    public RibbonAdapter(Context context, Cursor cursor, int mode, boolean editable, IAdvanceSearchCallback callback, boolean callbackEnabled) {
        super(context, cursor, 0);
        this.mode = mode;
        this.context = context;
        this.editable = editable;
        this.callbackEnabled = callbackEnabled;
        this.advSearchCallback = callback;
    }

    /**
     * The rank is kept in rankFilter; the allRank argument is not stored.
     */
    public RibbonAdapter(Context context, Cursor cursor, int mode, boolean editable, int rank, String allRank) {
        super(context, cursor, 0);
        this.mode = mode;
        this.rankFilter = rank;
        this.context = context;
        this.editable = editable;
    }

    public RibbonAdapter(Context context, Cursor cursor, int mode, boolean editable, IOnDelRibbon callback) {
        super(context, cursor, 0);
        this.mode = mode;
        this.context = context;
        this.editable = editable;
        this.delRibbonListener = callback;
    }

    public RibbonAdapter(Context context, Cursor cursor, int mode, boolean editable, IAdvSearch callback) {
        super(context, cursor, 0);
        this.mode = mode;
        this.context = context;
        this.editable = editable;
        this.advSearch = callback;
    }

    /**
     * Toggles the favorite flag of an author row. isFavorite on the row id decides the direction,
     * but the update selects rows by the trimmed title text, so every row with the same author
     * name changes together.
     */
    public static void toggleAuthorFavorite(RibbonAdapter ribbonAdapter, Cursor cursor, int id, ViewHolder holder) {
        ContentValues values = new ContentValues();

        // Adding is the default; the removal branch overwrites the key with n before updating.
        values.put("showFavorite", "y");
        Uri uri = CmsContract.getEndpointUri(ribbonAdapter.mode);
        if (CmsProvider.isFavorite(uri, id)) {
            if (ribbonAdapter.callbackEnabled) {
                // advSearchCallback must be non-null whenever callbackEnabled is true; the
                // constructor that sets the flag also sets the callback.
                ribbonAdapter.advSearchCallback.onDelete(id, holder.titleText.getText().toString().trim());
            }
            values.put("showFavorite", "n");
            holder.addButton.setImageResource(R.drawable.ic_ribbon_add);
            ribbonAdapter.context.getContentResolver().update(uri, values,
                    "author =?", new String[]{holder.titleText.getText().toString().trim()});
        } else {
            ribbonAdapter.context.getContentResolver().update(uri, values,
                    "author =?", new String[]{holder.titleText.getText().toString().trim()});
            holder.addButton.setImageResource(R.drawable.ic_ribbon_delete);
        }
    }

    /**
     * Same toggle as for authors but selecting rows by categoryTitle, and with no callback on
     * removal.
     */
    public static void toggleCategoryFavorite(RibbonAdapter ribbonAdapter, Cursor cursor, int id, ViewHolder holder) {
        ContentValues values = new ContentValues();
        values.put("showFavorite", "y");
        Uri uri = CmsContract.getEndpointUri(ribbonAdapter.mode);
        if (CmsProvider.isFavorite(uri, id)) {
            values.put("showFavorite", "n");
            holder.addButton.setImageResource(R.drawable.ic_ribbon_add);
            ribbonAdapter.context.getContentResolver().update(uri, values,
                    "categoryTitle =?", new String[]{holder.titleText.getText().toString().trim()});
        } else {
            ribbonAdapter.context.getContentResolver().update(uri, values,
                    "categoryTitle =?", new String[]{holder.titleText.getText().toString().trim()});
            holder.addButton.setImageResource(R.drawable.ic_ribbon_delete);
        }
    }

    /**
     * Rank rows always live at endpoint 64 whatever the adapter's mode. A row already marked
     * Added_Rank = Y is removed only after Ok in a dialog, handled by RankResetDialogListener with
     * the prepared values.
     */
    public static void toggleRankAdded(RibbonAdapter ribbonAdapter, Cursor cursor, int id, ViewHolder holder) {
        Cursor adrUnit = null;
        ContentValues values = new ContentValues();
        Uri uri = CmsContract.getEndpointUri(64);
        values.put("Added_Rank", "Y");
        if (CmsProvider.isAddedRank(uri, id)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(ribbonAdapter.context);
            builder.setMessage("Are you sure to remove this Ribbon from your Ribbon Rack?")
                    .setTitle("Alert").setNegativeButton("Cancel", new CancelDialogListener(ribbonAdapter))
                    .setPositiveButton("Ok", new RankResetDialogListener(ribbonAdapter, values, uri, id));
            builder.create();
            // The dialog does not block: the method returns at once and any change happens only
            // when a button is pressed.
            builder.show();
        } else {
            // only one rank can be added: clear the current one first
            adrUnit = ribbonAdapter.queryUnits("Added_Rank= 'Y'", 64);
            // Only the count is needed, so the cursor is closed straight away.
            boolean rankAdded = adrUnit.getCount() > 0;
            adrUnit.close();
            if (rankAdded) {
                values.put("Added_Rank", "N");
                // The selection matches by flag, so every row still marked Y is reset, not just
                // one.
                ribbonAdapter.context.getContentResolver().update(uri, values, "Added_Rank= 'Y'", null);
            } else {
                values.put("Added_Rank", "Y");
                ribbonAdapter.context.getContentResolver().update(uri, values, "_id=?", new String[]{String.valueOf(id)});
                holder.addButton.setImageResource(R.drawable.ic_ribbon_delete);
            }
            // Whichever branch ran, this row ends marked Y and its button shows the delete icon,
            // leaving at most one marked rank.
            values.put("Added_Rank", "Y");
            ribbonAdapter.context.getContentResolver().update(uri, values, "_id=?", new String[]{String.valueOf(id)});
            holder.addButton.setImageResource(R.drawable.ic_ribbon_delete);
        }
    }

    /**
     * Always asks before removing a saved search at endpoint 68; DeleteUnitDialogListener gets
     * that endpoint and the row id to act on Ok, while Cancel gets a listener holding only the
     * adapter.
     */
    public static void confirmSearchRemoval(RibbonAdapter ribbonAdapter, int id, ViewHolder holder) {
        ContentValues values = new ContentValues();
        Uri uri = CmsContract.getEndpointUri(68);
        AlertDialog.Builder builder = new AlertDialog.Builder(ribbonAdapter.context);
        builder.setMessage("Are you sure to remove this search from your Saved Search?")
                .setTitle("Alert").setNegativeButton("Cancel", new NoOpRibbonDialogListener(ribbonAdapter))
                .setPositiveButton("Ok", new DeleteUnitDialogListener(ribbonAdapter, uri, id));
        builder.create();
        builder.show();
    }

    /**
     * Flips Added_Unit on a single row by _id at the mode's endpoint, with no dialog and no limit
     * on how many rows are marked, unlike toggleAddedUnit.
     */
    public static void toggleAddedUnitFlag(RibbonAdapter ribbonAdapter, Cursor cursor, int id, ViewHolder holder) {
        ContentValues values = new ContentValues();
        values.put("Added_Unit", "Y");
        Uri uri = CmsContract.getEndpointUri(ribbonAdapter.mode);
        if (CmsProvider.isAddedUnit(uri, id)) {
            values.put("Added_Unit", "N");
            holder.addButton.setImageResource(R.drawable.ic_ribbon_add);
            ribbonAdapter.context.getContentResolver().update(uri, values, "_id=?", new String[]{String.valueOf(id)});
        } else {
            ribbonAdapter.context.getContentResolver().update(uri, values, "_id=?", new String[]{String.valueOf(id)});
            holder.addButton.setImageResource(R.drawable.ic_ribbon_delete);
        }
    }

    /**
     * Unit counterpart of toggleRankAdded at the endpoint given by unit: removing a marked unit
     * needs Ok in a dialog, and adding first clears every row marked Y.
     */
    public static void toggleAddedUnit(RibbonAdapter ribbonAdapter, Cursor cursor, int id, ViewHolder holder, int unit) {
        Cursor adrUnit = null;
        ContentValues values = new ContentValues();
        Uri uri = CmsContract.getEndpointUri(unit);
        values.put("Added_Unit", "Y");
        if (CmsProvider.isAddedUnit(uri, id)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(ribbonAdapter.context);
            builder.setMessage("Are you sure to remove this Unit from your Unit?")
                    .setTitle("Alert").setNegativeButton("Cancel", new NoOpDialogListener(ribbonAdapter))
                    .setPositiveButton("Ok", new MarkUnitAddedListener(ribbonAdapter, values, uri, id));
            builder.create();
            builder.show();
        } else {
            // only one unit can be added: clear the current one first
            adrUnit = ribbonAdapter.queryUnits("Added_Unit= 'Y'", unit);
            boolean unitAdded = adrUnit.getCount() > 0;
            adrUnit.close();
            if (unitAdded) {
                values.put("Added_Unit", "N");
                ribbonAdapter.context.getContentResolver().update(uri, values, "Added_Unit= 'Y'", null);
            } else {
                values.put("Added_Unit", "Y");
                ribbonAdapter.context.getContentResolver().update(uri, values, "_id=?", new String[]{String.valueOf(id)});
                holder.addButton.setImageResource(R.drawable.ic_ribbon_delete);
            }
            // Whichever branch ran, this row ends marked Y with the delete icon, so at most one
            // unit stays marked.
            values.put("Added_Unit", "Y");
            ribbonAdapter.context.getContentResolver().update(uri, values, "_id=?", new String[]{String.valueOf(id)});
            holder.addButton.setImageResource(R.drawable.ic_ribbon_delete);
        }
    }

    /**
     * Works on the ribbon rack table at endpoint 62. A selected ribbon asks, quoting its name, and
     * leaves Yes to RibbonResetDialogListener along with the cursor; an unselected one is marked
     * ribbon_selected = Y at once and its check icon image is changed.
     */
    public static void confirmRibbonRemoval(RibbonAdapter ribbonAdapter, Cursor cursor, int id, ViewHolder holder, String name) {
        ContentValues values = new ContentValues();
        values.put("ribbon_selected", "Y");
        Uri uri = CmsContract.getEndpointUri(62);
        if (CmsProvider.isRibbonSelected(uri, id)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(ribbonAdapter.context);
            builder.setMessage("Are you sure to remove \"" + name + "\" from your Ribbon Rack?")
                    .setTitle("Alert").setNegativeButton("No", new EmptyDialogListener(ribbonAdapter))
                    .setPositiveButton("Yes", new RibbonResetDialogListener(ribbonAdapter, values, uri, id, cursor));
            builder.create();
            builder.show();
        } else {
            ribbonAdapter.context.getContentResolver().update(uri, values, "_id=?", new String[]{String.valueOf(id)});
            holder.checkIcon.setImageResource(R.drawable.chk_photos_new);
        }
    }

    /**
     * Returns all columns of the rows at endpoint cntUri that match the raw selection, with no
     * selection arguments or sort order; the caller owns the returned cursor and must close it.
     */
    public final Cursor queryUnits(String query, int cntUri) {
        return context.getContentResolver().query(CmsContract.getEndpointUri(cntUri), null, query, null, null);
    }

    @Override
    public void bindView(View view, Context context, final Cursor cursor) {
        // The holder was built by newView for the same mode; fields belonging to other layouts are
        // null, so each case touches only its own layout's views.
        ViewHolder holder = (ViewHolder) view.getTag();
        String name;
        // Cases that return skip the checkIcon hiding after the switch, and those that break reach
        // it. That matters because the layouts for modes 62 and 65 set no checkIcon.
        switch (mode) {
            case 62:// ribbon rack image
                currentImage = cursor.getString(cursor.getColumnIndex("ribbon_image"));

                // Picasso loads the URL asynchronously into the row image, shows the default image
                // meanwhile, does not fade in, and is given no completion callback.
                Picasso mLoader = Picasso.get();
                RequestCreator request = mLoader.load(currentImage);
                request.noFade();
                request.placeholder(R.drawable.default_image);
                request.into(holder.ribbonImage, null);

                // The tag records which row the button belongs to, since the shared cursor moves
                // on as other rows are bound.
                holder.editButton.setTag(cursor.getPosition());
                holder.editButton.setOnClickListener(new ItemNamedClickListener(this, cursor, holder));
                return;
            case 52:
            case 76:// unit lists
                Cursor addedUnits = queryUnits("Added_Unit= 'Y'", mode);
                addedUnits.getCount();
                addedUnits.close();
                if (editable) {
                    holder.addButton.setVisibility(View.VISIBLE);
                    holder.addButton.setTag(cursor.getPosition());
                    holder.addButton.setOnClickListener(new AdapterItemClickListener(this, cursor, holder));

                    // One isAddedUnit lookup per bound row picks the delete or add icon for the
                    // current _id.
                    if (CmsProvider.isAddedUnit(CmsContract.getEndpointUri(mode), cursor.getInt(cursor
                            .getColumnIndex("_id")))) {
                        holder.addButton.setImageResource(R.drawable.ic_ribbon_delete);
                    } else {
                        holder.addButton.setImageResource(R.drawable.ic_ribbon_add);
                    }
                    holder.checkIcon.setVisibility(View.GONE);
                } else {
                    holder.addButton.setVisibility(View.GONE);
                    holder.addButton.setTag(cursor.getPosition());
                }
                name = cursor.getString(cursor.getColumnIndex("unitname"));
                // Double quotes are stripped before display, so "1st Bn" shows as 1st Bn.
                holder.titleText.setText(name.replace("\"", ""));
                break;
            case 64:// rank list
                holder.titleText.setText(cursor.getString(cursor.getColumnIndex("rank_Rank")));
                holder.checkIcon.setVisibility(View.GONE);
                // Editable rank rows get a remove-button listener but keep the button hidden.
                // Non-editable rows show the add button, with its icon chosen by isAddedRank,
                // always checked at endpoint 64.
                if (editable) {
                    holder.removeButton.setVisibility(View.GONE);
                    holder.removeButton.setTag(cursor.getPosition());
                    holder.removeButton.setOnClickListener(new MarkRankAddedClickListener(this, cursor));
                    return;
                } else {
                    holder.addButton.setVisibility(View.VISIBLE);
                    holder.addButton.setTag(cursor.getPosition());
                    holder.addButton.setOnClickListener(new ItemGroupClickListener(this, cursor, holder));
                    if (CmsProvider.isAddedRank(CmsContract.getEndpointUri(64), cursor.getInt(cursor
                            .getColumnIndex("_id")))) {
                        holder.addButton.setImageResource(R.drawable.ic_ribbon_delete);
                    } else {
                        holder.addButton.setImageResource(R.drawable.ic_ribbon_add);
                    }
                }
                break;
            case 68:// saved searches
                holder.titleText.setText(cursor.getString(cursor
                        .getColumnIndex("searchKeyword")));
                // Only editable saved searches get buttons and listeners; other rows show just the
                // keyword and return before checkIcon is hidden.
                if (editable) {
                    holder.removeButton.setImageResource(R.drawable.ic_ribbon_delete);
                    holder.removeButton.setVisibility(View.VISIBLE);
                    holder.addButton.setVisibility(View.GONE);
                    holder.removeButton.setTag(cursor.getPosition());
                    holder.removeButton.setOnClickListener(new ItemAttributeClickListener(this, cursor, holder));
                    holder.titleText.setTag(cursor.getPosition());
                    // The keyword text has its own listener, apart from the remove button, so one
                    // row has two click targets.
                    holder.titleText.setOnClickListener(new AdvancedSearchClickListener(this, cursor));
                    break;
                }
                return;
            // These modes share one binding keyed on categoryTitle, with the icon chosen by
            // isFavorite at this mode's endpoint.
            case 67:
            case 69:
            case 70:
            case 71:
            case 72:
            case 74:
            case 75:
                holder.titleText.setText(cursor.getString(cursor.getColumnIndex("categoryTitle")));
                holder.addButton.setVisibility(View.VISIBLE);
                holder.addButton.setTag(cursor.getPosition());
                holder.addButton.setOnClickListener(new RemoveItemClickListener(this, cursor, holder));
                if (CmsProvider.isFavorite(CmsContract.getEndpointUri(mode), cursor.getInt(cursor
                        .getColumnIndex("_id")))) {
                    holder.addButton.setImageResource(R.drawable.ic_ribbon_delete);
                } else {
                    holder.addButton.setImageResource(R.drawable.ic_ribbon_add);
                }
                break;
            case 66:// authors
                holder.titleText.setText(cursor.getString(cursor.getColumnIndex("author")));
                holder.addButton.setVisibility(View.VISIBLE);
                holder.addButton.setTag(cursor.getPosition());
                holder.addButton.setOnClickListener(new ItemActionClickListener(this, cursor, holder));
                if (CmsProvider.isFavorite(CmsContract.getEndpointUri(mode), cursor.getInt(cursor
                        .getColumnIndex("_id")))) {
                    holder.addButton.setImageResource(R.drawable.ic_ribbon_delete);
                } else {
                    holder.addButton.setImageResource(R.drawable.ic_ribbon_add);
                }
                break;

            case 65:// followed marines
                holder.marineNameText.setText(cursor.getString(cursor.getColumnIndex("follow_MarineName")));
                // Any exception while reading the abbreviation, such as a null column value,
                // leaves it blank instead of failing the bind; SGT,SSGT shows as SGT.
                try {
                    // show only the first abbreviation of a comma separated list
                    if (cursor.getString(cursor.getColumnIndex("Abbreviation_Rank")).contains(",")) {
                        String[] abr = cursor.getString(cursor.getColumnIndex("Abbreviation_Rank")).split(",");
                        holder.abbrevText.setText(abr[0]);
                    } else
                        holder.abbrevText.setText(cursor.getString(cursor.getColumnIndex("Abbreviation_Rank")));
                } catch (Exception e) {
                    holder.abbrevText.setText("");
                    e.printStackTrace();
                }

                holder.unitNameText.setText(cursor.getString(cursor.getColumnIndex("unitname")));
                // In this layout only the remove-follow button gets a listener.
                holder.removeFollowButton.setTag(cursor.getPosition());
                holder.removeFollowButton.setOnClickListener(new DeleteItemClickListener(this, cursor));
                return;
            default:
                return;
        }
        holder.checkIcon.setVisibility(View.GONE);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view;
        ViewHolder holder = new ViewHolder();

        switch (mode) {
            case 62:// ribbon rack image
                view = LayoutInflater.from(context).inflate(R.layout.adapter_ribbon, null);
                holder.ribbonImage = (ImageView) view.findViewById(R.id.iv_ribbon);
                holder.editButton = (ImageView) view.findViewById(R.id.iv_edit);
                // When editable is false the edit button keeps whatever visibility the layout
                // gives it.
                if (editable) {
                    holder.editButton.setVisibility(View.VISIBLE);
                }
                break;
            case 65:// followed marines
                view = LayoutInflater.from(context).inflate(R.layout.adapter_follow_added_items, null);
                holder.removeFollowButton = (ImageView) view.findViewById(R.id.iv_RemoveFM);
                holder.abbrevText = (TextView) view.findViewById(R.id.tv_rankAbbr);
                holder.marineNameText = (TextView) view.findViewById(R.id.tv_marineName);
                holder.unitNameText = (TextView) view.findViewById(R.id.tv_UnitName);
                break;
            default:
                view = LayoutInflater.from(context).inflate(R.layout.list_unitname, null);
                holder.titleText = (TextView) view.findViewById(R.id.tvUnitList);
                holder.checkIcon = (ImageView) view.findViewById(R.id.ivCheck);
                holder.removeButton = (ImageView) view.findViewById(R.id.iv_RemoveItem);
                holder.addButton = (ImageView) view.findViewById(R.id.iv_AddItem);
                break;
        }
        // bindView reads this tag back, so it is set for every layout.
        view.setTag(holder);
        return view;
    }

    /**
     * Caches the child views of one row so binding does not repeat findViewById; which fields are
     * set depends on the layout newView chose.
     */
    public class ViewHolder {
        // followed marine rows
        public TextView marineNameText, abbrevText, unitNameText;
        public TextView titleText;
        public ImageView checkIcon;

        /**
         * removeButton and addButton are found only in the shared list row layout.
         */
        public ImageView removeButton;
        public ImageView addButton;
        public ImageView removeFollowButton;
        // ribbon rack rows
        public ImageView ribbonImage;
        public ImageView editButton;

    }

}
