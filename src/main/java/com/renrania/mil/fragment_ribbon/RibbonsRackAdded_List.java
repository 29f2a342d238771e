/*
 * Activity that shows the ribbon rack with two tabs, each loading a fragment into the content
 * frame, plus an edit mode that shows a control to deselect every ribbon. onCreate reads the edit
 * counter from the launching Intent, derives isEdited from it, styles the first tab as active and
 * loads RibbonFragment. onClick swaps between RibbonFragment and RibbonFooterFragment or runs the
 * clear-all dialog. Each tab records which one is active as two booleans in the RIBBONFRAGMENT
 * preferences file. The options menu toggles edit mode by relaunching this activity with editCnt
 * flipped between 0 and 1.
 */
package com.renrania.mil.fragment_ribbon;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.cms.data.CmsContract;
import app.ribbon2.RibbonFooterFragment;
import app.ribbon2.RibbonFragment;

import com.renrania.mil.MainActivity;
import com.renrania.mil.R;

import java.util.Objects;

public class RibbonsRackAdded_List extends FragmentActivity implements View.OnClickListener {

    public ImageView maradminIcon, almarIcon;
    public TextView wide3Text, wide4Text, maradminText, almarText;
    public LinearLayout deleteRibbonsLayout, maradminTab, almarTab;
    public FrameLayout contentContainer;
    public static final int defaultIndex = 0;
    /**
     * Kept from onCreateOptionsMenu so the edit item can be looked up on the stored menu.
     */
    public Menu optionsMenu;
    /**
     * Edit counter carried between relaunches as the editCnt extra; only 0 and 1 are handled, and
     * 1 means edit mode is off.
     */
    public int editCount = 0;
    /**
     * Derived from editCount in onCreate and passed to whichever fragment is loaded; true also
     * shows the delete-all control.
     */
    public boolean isEdited = false;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // Activates the first tab: it is highlighted, the second is dimmed, and RibbonFragment
            // is loaded with the current edit flag.
            case R.id.ll_maradmin:

                contentContainer.setVisibility(View.VISIBLE);

                maradminTab.setBackgroundResource(R.drawable.card_bg_black);
                almarTab.setBackgroundResource(R.drawable.msg_close);
                maradminIcon.setImageResource(R.drawable.ic_new_open_msg);
                almarIcon.setImageResource(R.drawable.ic_new_close_msg);
                maradminText.setVisibility(View.VISIBLE);
                almarText.setVisibility(View.GONE);

                // The two flags are written as separate edits; after this pair only isTBTFrag is
                // true, and the second tab writes the inverse.
                getSharedPreferences("RIBBONFRAGMENT", MODE_PRIVATE).edit().putBoolean("isTBTFrag", true).apply();
                getSharedPreferences("RIBBONFRAGMENT", MODE_PRIVATE).edit().putBoolean("isFBFFrag", false).apply();

                Fragment fragment30 = RibbonFragment.newInstance(isEdited);
                FragmentManager manager30 = getSupportFragmentManager();
                Objects.requireNonNull(manager30);
                FragmentTransaction ft30 = manager30.beginTransaction();
                ft30.replace(R.id.contentFrame, fragment30);
                // commitAllowingStateLoss lets the swap run even after the activity state has been
                // saved, at the cost that the change can be lost if that state is restored.
                ft30.commitAllowingStateLoss();
                break;

            // Mirror of the first tab: the second tab is highlighted and RibbonFooterFragment is
            // loaded into the same frame instead.
            case R.id.ll_almar:
                contentContainer.setVisibility(View.VISIBLE);

                maradminTab.setBackgroundResource(R.drawable.msg_close);
                almarTab.setBackgroundResource(R.drawable.card_bg_black);
                maradminIcon.setImageResource(R.drawable.ic_new_close_msg);
                almarIcon.setImageResource(R.drawable.ic_new_open_msg);
                maradminText.setVisibility(View.GONE);
                almarText.setVisibility(View.VISIBLE);

                getSharedPreferences("RIBBONFRAGMENT", MODE_PRIVATE).edit().putBoolean("isTBTFrag", false).apply();
                getSharedPreferences("RIBBONFRAGMENT", MODE_PRIVATE).edit().putBoolean("isFBFFrag", true).apply();

                //REPLACE FOOTER FRAGMENT
                Fragment fragment21 = RibbonFooterFragment.newInstance(isEdited);
                FragmentManager manager21 = getSupportFragmentManager();
                Objects.requireNonNull(manager21);
                FragmentTransaction ft21 = manager21.beginTransaction();
                ft21.replace(R.id.contentFrame, fragment21);
                ft21.commitAllowingStateLoss();
                break;

            // Asks for confirmation before clearing; the No button closes the dialog without
            // changing any data.
            case R.id.ll_deleteRibbons:

                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("Are you sure to remove all Ribbons from your Ribbon Rack?")
                            .setTitle("Alert")
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    //Do Nothing
                                }
                            });

                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            try {

                                // The selected rows are counted and the cursor closed before any
                                // update runs, so no open cursor is held across the writes.
                                Cursor ribbonsCursor = queryRibbons();
                                int count = ribbonsCursor.getCount();
                                ribbonsCursor.close();
                                // Each pass sets ribbon_selected to N on every row at endpoint 62
                                // still marked Y; the loop runs once per row counted above, so
                                // with no selected ribbons (count 0) nothing is written.
                                for (int c = 0; c < count; c++) {
                                    Uri uri = CmsContract.getEndpointUri(62);
                                    ContentValues values = new ContentValues();
                                    values.put("ribbon_selected", "N");
                                    getContentResolver().update(
                                            uri, values, "ribbon_selected = 'Y'", null);

                                }

                                final Activity mActivity = RibbonsRackAdded_List.this;
                                // Stores menu position 11 in the Preferences file; commit() writes
                                // synchronously, so the value is saved before MainActivity is
                                // started.
                                SharedPreferences.Editor prefs = mActivity.getSharedPreferences("Preferences", Activity.MODE_PRIVATE).edit();
                                prefs.putInt("MenuPosition", 11);
                                prefs.commit();

                                // Leaves the rack by starting MainActivity; this activity is not
                                // finished here.
                                Intent intent = new Intent(mActivity, MainActivity.class);
                                mActivity.startActivity(intent);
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
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Extras are absent on a first launch, leaving editCount at 0; the isEdited extra read
        // here is replaced below, where editCount alone decides the flag.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isEdited = bundle.getBoolean("isEdited");
            editCount = bundle.getInt("editCnt");
        }

        // Every findViewById call below depends on ids from the videos_frag layout.
        setContentView(R.layout.videos_frag);

        almarIcon = findViewById(R.id.iv_almar);
        maradminIcon = findViewById(R.id.iv_maradmin);
        deleteRibbonsLayout = findViewById(R.id.ll_deleteRibbons);
        LinearLayout llTab = findViewById(R.id.ll_tab);
        maradminTab = findViewById(R.id.ll_maradmin);
        almarTab = findViewById(R.id.ll_almar);
        contentContainer = findViewById(R.id.contentFrame);

        FrameLayout frameLayout = findViewById(R.id.contentFramelive);
        almarText = findViewById(R.id.v_al);
        maradminText = findViewById(R.id.v_md);
        wide3Text = findViewById(R.id.med);
        wide4Text = findViewById(R.id.med2);
        wide3Text.setText("3 Wide");
        wide4Text.setText("4 Wide");
        final ProgressBar progBarWF = (ProgressBar) findViewById(R.id.progress);


        maradminTab.setOnClickListener(this);
        almarTab.setOnClickListener(this);
        // The delete control gets its listener here even when it is hidden further down.
        deleteRibbonsLayout.setOnClickListener(this);

        maradminTab.setBackgroundResource(R.drawable.card_bg_black);
        almarTab.setBackgroundResource(R.drawable.msg_close);
        maradminIcon.setImageResource(R.drawable.ic_new_open_msg);
        almarIcon.setImageResource(R.drawable.ic_new_close_msg);
        maradminText.setVisibility(View.VISIBLE);
        almarText.setVisibility(View.GONE);

        Cursor ribbonsCursor = queryRibbons();
        int count = ribbonsCursor.getCount();
        ribbonsCursor.close();

        // Worked cases: editCnt 1 gives isEdited false and a hidden delete control; editCnt 0, or
        // no extras at all, gives true and shows it.
        if (editCount == 1) {
            isEdited = false;
        } else {
            isEdited = true;
        }
        if (isEdited) {
            deleteRibbonsLayout.setVisibility(View.VISIBLE);
            deleteRibbonsLayout.setOnClickListener(this);
        } else {
            deleteRibbonsLayout.setVisibility(View.GONE);
        }

        // Repeats the first-tab styling so the starting screen matches what a click on that tab
        // produces.
        contentContainer.setVisibility(View.VISIBLE);

        maradminTab.setBackgroundResource(R.drawable.card_bg_black);
        almarTab.setBackgroundResource(R.drawable.msg_close);
        maradminIcon.setImageResource(R.drawable.ic_new_open_msg);
        almarIcon.setImageResource(R.drawable.ic_new_close_msg);
        maradminText.setVisibility(View.VISIBLE);
        almarText.setVisibility(View.GONE);

        // Same flag pair as a first-tab click, so the stored flags match the tab shown at startup.
        getSharedPreferences("RIBBONFRAGMENT", MODE_PRIVATE).edit().putBoolean("isTBTFrag", true).apply();
        getSharedPreferences("RIBBONFRAGMENT", MODE_PRIVATE).edit().putBoolean("isFBFFrag", false).apply();

        Fragment fragment31 = RibbonFragment.newInstance(isEdited);
        FragmentManager manager31 = getSupportFragmentManager();
        Objects.requireNonNull(manager31);
        FragmentTransaction ft31 = manager31.beginTransaction();
        ft31.replace(R.id.contentFrame, fragment31);
        ft31.commitAllowingStateLoss();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_ribbon, menu);
        this.optionsMenu = menu;
        MenuItem item = optionsMenu.findItem(R.id.item_rbEdit);
        // The title follows the same rule as onCreate: editCount 1 (edit mode off) shows Edit, any
        // other value shows Done.
        item.setTitle((editCount == 1) ? "Edit" : "Done");

        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        // editCount 0 (edit mode on) becomes 1 and the relaunch turns edit mode off; 1 becomes 0
        // and turns it on. finish() drops the current instance so Back does not return to the
        // previous mode.
        if (item.getItemId() == R.id.item_rbEdit) {
            // Toggle edit mode by restarting this screen with the new state
            if (editCount == 0) {
                editCount += 1;
                Intent intent = new Intent(RibbonsRackAdded_List.this, RibbonsRackAdded_List.class);
                intent.putExtra("isEdited", true);
                intent.putExtra("editCnt", editCount);
                startActivity(intent);
                finish();
            } else if (editCount == 1){
                editCount -= 1;
                Intent intent = new Intent(RibbonsRackAdded_List.this, RibbonsRackAdded_List.class);
                intent.putExtra("isEdited", false);
                intent.putExtra("editCnt", editCount);
                startActivity(intent);
                finish();
            }
            // A counter other than 0 or 1 relaunches nothing, yet the click is still reported as
            // handled.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Returns rows at endpoint 62 whose ribbon_selected is Y, with all columns and no sort order;
     * callers own the cursor and close it after reading the count.
     */
    public final Cursor queryRibbons() {
        Cursor cursor = null;
            cursor = getContentResolver().query(
                        CmsContract.getEndpointUri(62),
                        null,
                        "ribbon_selected = 'Y'",
                        null,
                        null);
        return cursor;
    }
}
