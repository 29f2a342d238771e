/*
 * Hosts a tab bar (home, set goal, activity, history, compare) and a PFT/CFT toggle, and swaps the
 * matching child screen into R.id.contentFrame through the parent fragment manager. The current
 * tab is kept in default SharedPreferences under isSetGoal, isActivity, isHistory and isCompare,
 * so the toggle and a fresh instance can reopen the same tab. onCreateView picks the opening tab
 * from those flags and from provider tables 0 and 1. onClick re-queries both tables on every tap
 * and blocks the activity, history and compare tabs while either table is empty. Child screens
 * receive this fragment's isAltitude flag, except the compare screen opened from its tab.
 */
package app.fitness.cft;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.renrania.mil.MainActivity;
import com.renrania.mil.R;

import java.util.Objects;

/**
 * Acts as the click listener for every icon and label it wires up, so all taps arrive in onClick
 * and are told apart by view id.
 */
public class FitnessTabFragment extends Fragment implements View.OnClickListener {
    /**
     * Looked up once in onCreateView and restyled on each tab change: the selected tab shows its
     * selected drawable and the #ffffff label color, the others their unselected drawable and
     * #929292.
     */
    public ImageView homeIcon;
    public ImageView setGoalIcon;
    public ImageView activityIcon;
    public ImageView historyIcon;
    public ImageView compareIcon;
    public TextView homeLabel;
    public TextView setGoalLabel;
    public TextView activityLabel;
    public TextView historyLabel;
    public TextView compareLabel;
    /**
     * PFT/CFT toggle labels; the active side gets text_view_bg with #000000 text, the other
     * card_bg_black with #AAAAAA text.
     */
    public TextView pftLabel;
    public TextView cftLabel;

    /**
     * Copied from the "is Altitude" argument and passed on under the same key, space included, to
     * child screens and to the new instance made by the set-goal tab.
     */
    public boolean isAltitude = false;

    /**
     * In-memory copies of the stored tab flags; they are re-read from preferences before each
     * PFT/CFT switch, so the stored values decide which screen opens, not these fields.
     */
    public boolean setGoalSaved;
    public boolean activitySaved;
    public boolean historySaved;
    public boolean compareSaved;
    /**
     * PushUp column of the last primary-table row, read in onCreateView; "0" sends the user to set
     * goal, any other value to the activity screen.
     */
    public String pushUpValue;


    /**
     * Builds the tab bar and shows the opening child screen. The choice, in order: a stored
     * isSetGoal true opens PFT set goal; otherwise, if both tables have rows, the last PushUp
     * value decides (for example "0" opens set goal and stores isSetGoal true, while "25" opens
     * the PFT activity screen and stores isActivity true with the other three false); otherwise
     * set goal opens and isSetGoal true is stored.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle bundle) {
        // An arguments Bundle is required; getBoolean on a null Bundle throws here, before the
        // view is inflated.
        Bundle intent = getArguments();
        isAltitude = intent.getBoolean("is Altitude", false);

        View view = inflater.inflate(R.layout.fitness_fragment, null);
        // Only these three are reset; setGoalSaved is read from preferences further down.
        activitySaved = false;
        historySaved = false;
        compareSaved = false;


        homeIcon = (ImageView) view.findViewById(R.id.iv_home);
        setGoalIcon = (ImageView) view.findViewById(R.id.iv_setgoal);
        activityIcon = (ImageView) view.findViewById(R.id.iv_activity);
        historyIcon = (ImageView) view.findViewById(R.id.iv_history);

        compareIcon = (ImageView) view.findViewById(R.id.iv_graph);
        homeLabel = (TextView) view.findViewById(R.id.tv_home);
        setGoalLabel = (TextView) view.findViewById(R.id.tv_setGoal);
        activityLabel = (TextView) view.findViewById(R.id.tv_activity);
        historyLabel = (TextView) view.findViewById(R.id.tv_history);
        compareLabel = (TextView) view.findViewById(R.id.tv_compare);

        // Icons and labels share this listener, and each case in onClick lists an icon id and its
        // label id together so both act the same.
        homeLabel.setOnClickListener(this);
        setGoalLabel.setOnClickListener(this);
        activityLabel.setOnClickListener(this);
        historyLabel.setOnClickListener(this);
        compareLabel.setOnClickListener(this);


        // Starting icon state; the data-driven branch below overrides it.
        setGoalIcon.setImageResource(R.drawable.ic_setgoal_unselect);
        activityIcon.setImageResource(R.drawable.ic_activity);


        setGoalIcon.setOnClickListener(this);
        activityIcon.setOnClickListener(this);

        pftLabel = (TextView) view.findViewById(R.id.tv_pft);
        cftLabel = (TextView) view.findViewById(R.id.tv_cft);
        pftLabel.setOnClickListener(this);
        cftLabel.setOnClickListener(this);

        homeIcon.setOnClickListener(this);
        setGoalIcon.setOnClickListener(this);
        historyIcon.setOnClickListener(this);
        compareIcon.setOnClickListener(this);

        // PFT starts as the active toggle side; CFT is highlighted only from onClick.
        pftLabel.setBackgroundResource(R.drawable.text_view_bg);
        cftLabel.setBackgroundResource(R.drawable.card_bg_black);
        pftLabel.setTextColor(Color.parseColor("#000000"));
        cftLabel.setTextColor(Color.parseColor("#AAAAAA"));

        // Both cursors are closed at the end of this method; a null cursor makes getCount throw in
        // the data branch, which the outer catch absorbs, so the view is still returned.
        Cursor primartCursor = queryPrimaryCursor();
        Cursor secondaryCursor = querySecondaryCursor();
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());

        setGoalSaved = pref.getBoolean("isSetGoal", false);


        try {

            // A stored set-goal flag wins over the table contents, so the user returns to set goal
            // until a tab tap or the activity path below clears the flag.
            if (setGoalSaved) {

                try {
                    setGoalIcon.setImageResource(R.drawable.ic_setgoal_select);
                    historyIcon.setImageResource(R.drawable.ic_history);
                    activityIcon.setImageResource(R.drawable.ic_activity_unselected);
                    compareIcon.setImageResource(R.drawable.ic_compare);

                    setGoalLabel.setTextColor(Color.parseColor("#ffffff"));
                    activityLabel.setTextColor(Color.parseColor("#929292"));
                    historyLabel.setTextColor(Color.parseColor("#929292"));
                    compareLabel.setTextColor(Color.parseColor("#929292"));

                    PftSetGoalFragment fragment = new PftSetGoalFragment();
                    Bundle b1 = new Bundle();
                    b1.putBoolean("is Altitude", isAltitude);
                    fragment.setArguments(b1);

                    // commitAllowingStateLoss lets the swap run even after the host has saved its
                    // state, at the cost that the transaction may be lost when state is restored.
                    FragmentManager fragmentManager = getParentFragmentManager();
                    Objects.requireNonNull(fragmentManager);
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.contentFrame, fragment);
                    transaction.commitAllowingStateLoss();


                } catch (Exception e) {
                    Toast.makeText(getActivity(), "if first.." + e.getMessage(), Toast.LENGTH_LONG);
                }


            } else if (primartCursor.getCount() > 0 && secondaryCursor.getCount() > 0) {

                try {


                    // No sort order is passed to the query, so "last" means the last row in the
                    // provider's default order.
                    if (primartCursor.moveToLast()) {
                        pushUpValue = primartCursor.getString(primartCursor.getColumnIndex("PushUp"));
                        Toast.makeText(getActivity(), "PushUp", Toast.LENGTH_LONG);
                    }


                    // A NULL PushUp cell leaves pushUpValue null, so equals throws and the
                    // surrounding catch ends this branch before any screen is swapped in.
                    if (pushUpValue.equals("0")) {
                        Toast.makeText(getActivity(), "PushUp SetGoa", Toast.LENGTH_LONG);
                        setGoalIcon.setImageResource(R.drawable.ic_setgoal_select);
                        historyIcon.setImageResource(R.drawable.ic_history);
                        activityIcon.setImageResource(R.drawable.ic_activity_unselected);
                        compareIcon.setImageResource(R.drawable.ic_compare);

                        setGoalLabel.setTextColor(Color.parseColor("#ffffff"));
                        activityLabel.setTextColor(Color.parseColor("#929292"));
                        historyLabel.setTextColor(Color.parseColor("#929292"));
                        compareLabel.setTextColor(Color.parseColor("#929292"));
                        // Persists the choice so the PFT/CFT toggle in onClick reopens set goal.
                        pref.edit().putBoolean("isSetGoal", true).commit();

                        PftSetGoalFragment fragment = new PftSetGoalFragment();
                        Bundle b1 = new Bundle();
                        b1.putBoolean("is Altitude", isAltitude);
                        fragment.setArguments(b1);

                        FragmentManager fragmentManager = getParentFragmentManager();
                        Objects.requireNonNull(fragmentManager);
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        transaction.replace(R.id.contentFrame, fragment);
                        transaction.commitAllowingStateLoss();

                    } else {

                        try {
                            Toast.makeText(getActivity(), "PushUp Activity", Toast.LENGTH_LONG);
                            setGoalIcon.setImageResource(R.drawable.ic_setgoal_unselect);
                            historyIcon.setImageResource(R.drawable.ic_history);
                            activityIcon.setImageResource(R.drawable.ic_activity_selected);
                            compareIcon.setImageResource(R.drawable.ic_compare);

                            setGoalLabel.setTextColor(Color.parseColor("#929292"));
                            activityLabel.setTextColor(Color.parseColor("#ffffff"));
                            historyLabel.setTextColor(Color.parseColor("#929292"));
                            compareLabel.setTextColor(Color.parseColor("#929292"));
                            // Marks activity as the current tab and clears the other three flags
                            // that the toggle consults.
                            pref.edit().putBoolean("isActivity", true).commit();
                            pref.edit().putBoolean("isSetGoal", false).commit();
                            pref.edit().putBoolean("isHistory", false).commit();
                            pref.edit().putBoolean("isCompare", false).commit();


                            PftFragment fragment = new PftFragment();
                            Bundle b1 = new Bundle();
                            b1.putBoolean("is Altitude", isAltitude);
                            fragment.setArguments(b1);

                            FragmentManager fragmentManager = getParentFragmentManager();
                            Objects.requireNonNull(fragmentManager);
                            FragmentTransaction transaction = fragmentManager.beginTransaction();
                            transaction.replace(R.id.contentFrame, fragment);
                            transaction.commitAllowingStateLoss();

                            pftLabel.setBackgroundResource(R.drawable.text_view_bg);
                            cftLabel.setBackgroundResource(R.drawable.card_bg_black);

                        } catch (Exception e) {
                            Toast.makeText(getActivity(), "if sec.." + e.getMessage(), Toast.LENGTH_LONG);
                        }

                    }


                } catch (Exception e) {
                    Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG);
                }

            } else {
                // Reached when either table has no rows, so there is no stored record to show and
                // the user is sent to set goal with the flag stored.
                try {
                    setGoalIcon.setImageResource(R.drawable.ic_setgoal_select);
                    historyIcon.setImageResource(R.drawable.ic_history);
                    activityIcon.setImageResource(R.drawable.ic_activity_unselected);
                    compareIcon.setImageResource(R.drawable.ic_compare);

                    setGoalLabel.setTextColor(Color.parseColor("#ffffff"));
                    activityLabel.setTextColor(Color.parseColor("#929292"));
                    historyLabel.setTextColor(Color.parseColor("#929292"));
                    compareLabel.setTextColor(Color.parseColor("#929292"));

                    pref.edit().putBoolean("isSetGoal", true).commit();


                    PftSetGoalFragment fragment = new PftSetGoalFragment();
                    Bundle b1 = new Bundle();
                    b1.putBoolean("is Altitude", isAltitude);
                    fragment.setArguments(b1);

                    FragmentManager fragmentManager = getParentFragmentManager();
                    Objects.requireNonNull(fragmentManager);
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.contentFrame, fragment);
                    transaction.commitAllowingStateLoss();
                } catch (Exception e) {
                    Toast.makeText(getActivity(), "if tird.." + e.getMessage(), Toast.LENGTH_LONG);
                }

            }
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG);
        }
        // Closed after the outer try, so they are released whichever branch ran or failed.
        if (primartCursor != null) primartCursor.close();
        if (secondaryCursor != null) secondaryCursor.close();

        return view;
    }


    /**
     * Handles every tab and toggle tap. Each call opens fresh cursors on tables 0 and 1 and closes
     * them at the end. The activity, history and compare tabs act only when both have rows;
     * otherwise they only reset the toggle backgrounds. Tab handlers store the chosen tab in
     * preferences, and the tv_pft and tv_cft handlers read it back to open the matching PFT or CFT
     * screen.
     */
    @Override
    public void onClick(View view) {

        // Owned by this call and closed after the switch; the activity, history and compare cases
        // need both to be non-null for their getCount checks.
        Cursor primaryCursor = queryPrimaryCursor();
        Cursor secondaryCursor = querySecondaryCursor();


        // The results of these two queries are not used.
        Cursor tableTwoCursor = getActivity().getContentResolver().query(
                ProviderContract.tableUri(2),
                null,
                null,
                null,
                null
        );
        if (tableTwoCursor != null) tableTwoCursor.close();
        Cursor tableThreeCursor = getActivity().getContentResolver().query(
                ProviderContract.tableUri(3),
                null,
                null,
                null,
                null
        );
        if (tableThreeCursor != null) tableThreeCursor.close();
        // Defaults the toggle text to PFT-active on every tap; the tv_cft case overrides it.
        pftLabel.setTextColor(Color.parseColor("#000000"));
        cftLabel.setTextColor(Color.parseColor("#AAAAAA"));

        switch (view.getId()) {

            case R.id.iv_home:
            case R.id.tv_home:

                // Home leaves this screen entirely: it starts MainActivity and finishes the host
                // activity, so back does not return here.
                Intent intent = new Intent(getActivity(), MainActivity.class);
                getActivity().startActivity(intent);
                getActivity().finish();

                break;
            // Set goal needs no table rows. After storing isSetGoal true and clearing the other
            // flags, it replaces contentFrame with a new FitnessTabFragment rather than the
            // set-goal screen; that instance's onCreateView finds isSetGoal true and swaps in
            // PftSetGoalFragment itself.
            case R.id.iv_setgoal:
            case R.id.tv_setGoal: {

                setGoalIcon.setImageResource(R.drawable.ic_setgoal_select);
                historyIcon.setImageResource(R.drawable.ic_history);
                activityIcon.setImageResource(R.drawable.ic_activity_unselected);
                compareIcon.setImageResource(R.drawable.ic_compare);

                setGoalLabel.setTextColor(Color.parseColor("#ffffff"));
                activityLabel.setTextColor(Color.parseColor("#929292"));
                historyLabel.setTextColor(Color.parseColor("#929292"));
                compareLabel.setTextColor(Color.parseColor("#929292"));

                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
                pref.edit().putBoolean("isActivity", false).commit();


                pref.edit().putBoolean("isSetGoal", true).commit();


                pref.edit().putBoolean("isHistory", false).commit();
                pref.edit().putBoolean("isCompare", false).commit();

                FitnessTabFragment fragment2 = new FitnessTabFragment();
                Bundle b2 = new Bundle();
                b2.putBoolean("is Altitude", isAltitude);
                fragment2.setArguments(b2);
                FragmentManager fragmentManager2 = getParentFragmentManager();
                Objects.requireNonNull(fragmentManager2);
                FragmentTransaction transaction2 = fragmentManager2.beginTransaction();
                transaction2.replace(R.id.contentFrame, fragment2);
                transaction2.commitAllowingStateLoss();
                pftLabel.setBackgroundResource(R.drawable.text_view_bg);
                cftLabel.setBackgroundResource(R.drawable.card_bg_black);
                break;
            }
            case R.id.iv_activity:
            case R.id.tv_activity:

                // Both tables must have rows; otherwise the tap only resets the toggle backgrounds
                // and the current screen stays.
                if (primaryCursor.getCount() > 0 && secondaryCursor.getCount() > 0) {
                    setGoalIcon.setImageResource(R.drawable.ic_setgoal_unselect);
                    historyIcon.setImageResource(R.drawable.ic_history);
                    activityIcon.setImageResource(R.drawable.ic_activity_selected);
                    compareIcon.setImageResource(R.drawable.ic_compare);


                    setGoalLabel.setTextColor(Color.parseColor("#929292"));
                    activityLabel.setTextColor(Color.parseColor("#ffffff"));
                    historyLabel.setTextColor(Color.parseColor("#929292"));
                    compareLabel.setTextColor(Color.parseColor("#929292"));

                    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
                    // These writes use apply; the in-memory values change at once, so later reads
                    // in this process see them before the disk write finishes.
                    pref.edit().putBoolean("isActivity", true).apply();


                    pref.edit().putBoolean("isSetGoal", false).apply();


                    pref.edit().putBoolean("isHistory", false).apply();
                    pref.edit().putBoolean("isCompare", false).apply();


                    // Activity always opens the PFT screen, whichever toggle side was active, and
                    // the toggle is restyled to PFT to match.
                    PftFragment fragment = new PftFragment();
                    Bundle b1 = new Bundle();
                    b1.putBoolean("is Altitude", isAltitude);
                    fragment.setArguments(b1);

                    FragmentManager fragmentManager = getParentFragmentManager();
                    Objects.requireNonNull(fragmentManager);
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.contentFrame, fragment);
                    transaction.commitAllowingStateLoss();
                    pftLabel.setBackgroundResource(R.drawable.text_view_bg);
                    cftLabel.setBackgroundResource(R.drawable.card_bg_black);
                } else {
                    pftLabel.setBackgroundResource(R.drawable.text_view_bg);
                    cftLabel.setBackgroundResource(R.drawable.card_bg_black);
                }

                break;
            case R.id.iv_history:
            case R.id.tv_history:

                // Same gate as activity: without rows in both tables nothing is stored or swapped.
                if (primaryCursor.getCount() > 0 && secondaryCursor.getCount() > 0) {
                    setGoalIcon.setImageResource(R.drawable.ic_setgoal_unselect);
                    historyIcon.setImageResource(R.drawable.ic_history_select);
                    activityIcon.setImageResource(R.drawable.ic_activity_unselected);
                    compareIcon.setImageResource(R.drawable.ic_compare);

                    setGoalLabel.setTextColor(Color.parseColor("#929292"));
                    activityLabel.setTextColor(Color.parseColor("#929292"));
                    historyLabel.setTextColor(Color.parseColor("#ffffff"));
                    compareLabel.setTextColor(Color.parseColor("#929292"));

                    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
                    pref.edit().putBoolean("isActivity", false).commit();


                    pref.edit().putBoolean("isSetGoal", false).commit();


                    pref.edit().putBoolean("isHistory", true).commit();
                    pref.edit().putBoolean("isCompare", false).commit();
                    // isPFT and isCFT record which variant the history pager shows; the toggle
                    // flips them when it opens the other pager.
                    pref.edit().putBoolean("isPFT", true).commit();
                    pref.edit().putBoolean("isCFT", false).commit();


                    // History opens on the PFT pager.
                    PftHistoryPagerFragment fragment3 = new PftHistoryPagerFragment();

                    Bundle b3 = new Bundle();
                    b3.putBoolean("is Altitude", isAltitude);
                    fragment3.setArguments(b3);
                    FragmentManager fragmentManager3 = getParentFragmentManager();
                    Objects.requireNonNull(fragmentManager3);
                    FragmentTransaction transaction3 = fragmentManager3.beginTransaction();
                    transaction3.replace(R.id.contentFrame, fragment3);
                    // Unlike the other cases this uses commit(), which throws
                    // IllegalStateException if the host has already saved its state.
                    transaction3.commit();

                }
                // Runs whether or not the history screen opened, keeping PFT as the highlighted
                // side.
                pftLabel.setBackgroundResource(R.drawable.text_view_bg);
                cftLabel.setBackgroundResource(R.drawable.card_bg_black);


                break;
            case R.id.iv_graph:
            case R.id.tv_compare:

                if (primaryCursor.getCount() > 0 && secondaryCursor.getCount() > 0) {
                    setGoalIcon.setImageResource(R.drawable.ic_setgoal_unselect);
                    historyIcon.setImageResource(R.drawable.ic_history);
                    activityIcon.setImageResource(R.drawable.ic_activity_unselected);
                    compareIcon.setImageResource(R.drawable.ic_compare_selected);

                    setGoalLabel.setTextColor(Color.parseColor("#929292"));
                    activityLabel.setTextColor(Color.parseColor("#929292"));
                    historyLabel.setTextColor(Color.parseColor("#929292"));
                    compareLabel.setTextColor(Color.parseColor("#ffffff"));

                    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
                    // Stores compare as the current tab so the toggle reopens the compare screen
                    // of the other variant.
                    pref.edit().putBoolean("isActivity", false).commit();

                    pref.edit().putBoolean("isSetGoal", false).commit();


                    pref.edit().putBoolean("isHistory", false).commit();
                    pref.edit().putBoolean("isCompare", true).commit();


                    // Created without an arguments Bundle, so no isAltitude flag reaches it here,
                    // unlike the PFT compare screen opened from the toggle.
                    PftCompareFragment fragment4 = new PftCompareFragment();
                    FragmentManager fragmentManager4 = getParentFragmentManager();
                    Objects.requireNonNull(fragmentManager4);
                    FragmentTransaction transaction4 = fragmentManager4.beginTransaction();
                    transaction4.replace(R.id.contentFrame, fragment4);
                    transaction4.commitAllowingStateLoss();

                }
                pftLabel.setBackgroundResource(R.drawable.text_view_bg);
                cftLabel.setBackgroundResource(R.drawable.card_bg_black);
                break;

            // Switches to the CFT variant of the stored tab. Flags are checked in the fixed order
            // set goal, activity, history, compare, and the first true one wins; for example, with
            // isSetGoal false and isHistory true it opens CftHistoryPagerFragment. No cursor check
            // is made and the tab flags are left as they are, so tapping tv_pft afterwards reopens
            // the same tab.
            case R.id.tv_cft:

                setGoalSaved = PreferenceManager.getDefaultSharedPreferences
                        (getActivity()).getBoolean("isSetGoal", false);
                activitySaved = PreferenceManager.getDefaultSharedPreferences
                        (getActivity()).getBoolean("isActivity", false);
                historySaved = PreferenceManager.getDefaultSharedPreferences
                        (getActivity()).getBoolean("isHistory", false);
                compareSaved = PreferenceManager.getDefaultSharedPreferences
                        (getActivity()).getBoolean("isCompare", false);


                cftLabel.setTextColor(Color.parseColor("#000000"));
                pftLabel.setTextColor(Color.parseColor("#AAAAAA"));
                // Relies on at least one of the four stored flags being true, which the tab
                // handlers and onCreateView set.
                Fragment fragment2 = null;
                Bundle bundle = null;
                if (setGoalSaved) {
                    fragment2 = new CftSetGoalFragment();
                    bundle = new Bundle();
                    bundle.putBoolean("is Altitude", isAltitude);
                    fragment2.setArguments(bundle);

                } else if (activitySaved) {
                    fragment2 = new CftFragment();
                    bundle = new Bundle();
                    bundle.putBoolean("is Altitude", isAltitude);
                    fragment2.setArguments(bundle);
                } else if (historySaved) {
                    // Marks the CFT side for the history pager before the pager is created.
                    PreferenceManager.getDefaultSharedPreferences
                            (getActivity()).edit().putBoolean("isPFT", false).commit();
                    PreferenceManager.getDefaultSharedPreferences
                            (getActivity()).edit().putBoolean("isCFT", true).commit();
                    fragment2 = new CftHistoryPagerFragment();
                    bundle = new Bundle();
                    bundle.putBoolean("is Altitude", isAltitude);
                    fragment2.setArguments(bundle);
                } else if (compareSaved) {
                    fragment2 = new CftCompareFragment();
                    bundle = new Bundle();
                    bundle.putBoolean("is Altitude", isAltitude);
                    fragment2.setArguments(bundle);
                }
                FragmentManager fragmentManager2 = getParentFragmentManager();
                Objects.requireNonNull(fragmentManager2);
                FragmentTransaction transaction2 = fragmentManager2.beginTransaction();

                transaction2.replace(R.id.contentFrame, fragment2);
                transaction2.commitAllowingStateLoss();
                // Swaps the toggle backgrounds so CFT is the highlighted side.
                cftLabel.setBackgroundResource(R.drawable.text_view_bg);
                pftLabel.setBackgroundResource(R.drawable.card_bg_black);
                break;
            // Mirror of tv_cft for the PFT variants, with the same flag order; for history it
            // stores isPFT true and isCFT false before opening PftHistoryPagerFragment.
            case R.id.tv_pft:

                setGoalSaved = PreferenceManager.getDefaultSharedPreferences
                        (getActivity()).getBoolean("isSetGoal", false);
                activitySaved = PreferenceManager.getDefaultSharedPreferences
                        (getActivity()).getBoolean("isActivity", false);
                historySaved = PreferenceManager.getDefaultSharedPreferences
                        (getActivity()).getBoolean("isHistory", false);
                compareSaved = PreferenceManager.getDefaultSharedPreferences
                        (getActivity()).getBoolean("isCompare", false);


                pftLabel.setTextColor(Color.parseColor("#000000"));
                cftLabel.setTextColor(Color.parseColor("#AAAAAA"));
                Fragment fragment1 = null;
                Bundle bundle1 = null;
                if (setGoalSaved) {
                    fragment1 = new PftSetGoalFragment();
                    bundle1 = new Bundle();
                    bundle1.putBoolean("is Altitude", isAltitude);
                    fragment1.setArguments(bundle1);

                } else if (activitySaved) {
                    fragment1 = new PftFragment();
                    bundle1 = new Bundle();
                    bundle1.putBoolean("is Altitude", isAltitude);
                    fragment1.setArguments(bundle1);
                } else if (historySaved) {
                    PreferenceManager.getDefaultSharedPreferences
                            (getActivity()).edit().putBoolean("isPFT", true).commit();
                    PreferenceManager.getDefaultSharedPreferences
                            (getActivity()).edit().putBoolean("isCFT", false).commit();
                    fragment1 = new PftHistoryPagerFragment();
                    bundle1 = new Bundle();
                    bundle1.putBoolean("is Altitude", isAltitude);

                    fragment1.setArguments(bundle1);
                } else if (compareSaved) {
                    fragment1 = new PftCompareFragment();
                    bundle1 = new Bundle();
                    bundle1.putBoolean("is Altitude", isAltitude);
                    fragment1.setArguments(bundle1);
                }
                FragmentManager fragmentManager1 = getParentFragmentManager();
                Objects.requireNonNull(fragmentManager1);
                FragmentTransaction transaction1 = fragmentManager1.beginTransaction();
                transaction1.replace(R.id.contentFrame, fragment1);
                transaction1.commitAllowingStateLoss();
                pftLabel.setBackgroundResource(R.drawable.text_view_bg);
                cftLabel.setBackgroundResource(R.drawable.card_bg_black);
                break;
        }
        // Closed after the switch, so every case, home included, releases both cursors.
        if (primaryCursor != null) primaryCursor.close();
        if (secondaryCursor != null) secondaryCursor.close();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * Inflates the shared set-goal menu and hides its save, share and delete actions on this
     * screen.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.pftcft_setgoal_menu, menu);
        MenuItem item = menu.findItem(R.id.action_save);
        item.setVisible(false);
        item = menu.findItem(R.id.action_save);
        item.setVisible(false);
        item = menu.findItem(R.id.action_share);
        item.setVisible(false);
        item = menu.findItem(R.id.action_delete);
        item.setVisible(false);
    }


    /**
     * Queries table 1 with no projection, selection or sort order, so every column of every row
     * comes back; the caller owns the returned cursor, which may be null, and must close it.
     */
    public final Cursor querySecondaryCursor() {
        Cursor cursor = getActivity().getContentResolver().query(
                ProviderContract.tableUri(1),
                null,
                null,
                null,
                null
        );

        return cursor;
    }

    /**
     * Same query against table 0; onCreateView reads the PushUp column from its last row.
     */
    public final Cursor queryPrimaryCursor() {
        Cursor cursor = getActivity().getContentResolver().query(
                ProviderContract.tableUri(0),
                null,
                null,
                null,
                null
        );

        return cursor;
    }
}
