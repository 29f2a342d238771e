/*
 * Shows a two-tab header and swaps a child feed fragment into R.id.contentFrame, using code 50 for
 * the ll_maradmin tab and 51 for the ll_almar tab, each built by FeedQueries.createFragment. The
 * framework calls onAttach, onCreate and onCreateView in that order, so the listener and
 * isFromPush are settled before the first tab is chosen. Every tab switch writes the boolean
 * "isMaradmin" into the default SharedPreferences. The search menu item later reads that key to
 * decide whether SearchResultsActivity opens with position 50 or 51. When the fragment is opened
 * from a push, the "MsgPos" value in "SocialPref" picks the tab instead of the default.
 */
package app.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.renrania.mil.R;
import com.renrania.mil.SearchResultsActivity;
import com.renrania.mil.interfaces.OnClickSearch;

/**
 * Registered as the click listener of both header tabs, so onClick tells them apart by view id.
 */
public class MainTabsFragment extends Fragment implements View.OnClickListener {
    public ImageView almarIcon, maradminIcon;
    public LinearLayout maradminTab, almarTab;
    public TextView almarLabel, mdLabel;
    /**
     * isMaradmin is refreshed from preferences only when the search item is chosen; isFromPush can
     * be overwritten in onCreate from the arguments bundle.
     */
    public boolean isMaradmin = true, isFromPush = false;
    /**
     * Holds 50 or 51 once onCreateView has chosen a tab; it stays 0 if a push carried any MsgPos
     * other than 5 or 6.
     */
    public int selectedTab;
    public Menu optionsMenu;
    /**
     * Receives the tab code (50 or 51) on a default load and on each tab click; a pushed open does
     * not notify it.
     */
    public OnClickSearch searchListener;

    public MainTabsFragment() {
        FeedQueries feedQuery = new FeedQueries();
    }

    /**
     * Takes the listener directly so onAttach does not need to cast the host; the isFromPush set
     * here can still be replaced in onCreate.
     */
    public MainTabsFragment(OnClickSearch onClickSearch, boolean isFromPush) {
        FeedQueries feedQuery = new FeedQueries();
        searchListener=onClickSearch;
        this.isFromPush =isFromPush;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A listener passed to the constructor wins; otherwise the host activity must implement
        // OnClickSearch or this cast throws ClassCastException.
        if (searchListener == null) {
            searchListener = (OnClickSearch) context;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // When no arguments bundle was supplied, getArguments() returns null and the call throws,
        // so the catch sets isFromPush to false even if the constructor set it to true.
        try {
            int pos = getArguments().getInt("position");
            isFromPush = getArguments().getBoolean("isFromPush");

        } catch (Exception e) {
            isFromPush = false;
            e.printStackTrace();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.customized_list, menu);
        optionsMenu = menu;
        // Decodes the search icon and shrinks its longer side to at most 85 px, keeping the aspect
        // ratio; an icon already within 85 px on both sides keeps its size.
        Bitmap newIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_search_new_white);
        int width = 85;
        int h = 85;
        int oriWidth = newIcon.getWidth();
        int oriHeight = newIcon.getHeight();
        // Example: a 120x96 bitmap is wider, so ratio = 85/120 ≈ 0.708, width becomes 85 and
        // height becomes 96*0.708 = 68 once the compound assignment truncates to int; a square
        // icon takes the else branch and is scaled by height.
        if (oriWidth > oriHeight) {
            if (width < oriWidth) {
                float ratio = width / (float) oriWidth;
                oriWidth = width;
                oriHeight *= ratio;
            }
        } else {
            if (h < oriHeight) {
                float ratio = h / (float) oriHeight;
                oriHeight = h;
                oriWidth *= ratio;
            }
        }
        newIcon = Bitmap.createScaledBitmap(newIcon, oriWidth, oriHeight, true);
        BitmapDrawable newsearchIcon = new BitmapDrawable(getResources(), newIcon);
        // Relies on the search action being the first item of the inflated customized_list menu.
        MenuItem searhMenuitm = menu.getItem(0);
        searhMenuitm.setIcon(newsearchIcon);

        // The shared menu resource also holds save, share and delete actions; they are hidden
        // here, and the null checks cover a menu that lacks them.
        MenuItem item = menu.findItem(R.id.action_save);
        MenuItem itemShare = menu.findItem(R.id.action_share);
        MenuItem itemDel = menu.findItem(R.id.action_delete);

        if (item != null) {
            item.setVisible(false);
        }
        if (itemShare != null) {
            itemShare.setVisible(false);
        }

        if (itemDel != null) {
            itemDel.setVisible(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        View v = inflater.inflate(R.layout.message_new, container, false);

        //initialize tab images
        almarIcon = (ImageView) v.findViewById(R.id.iv_almar);
        maradminIcon = (ImageView) v.findViewById(R.id.iv_maradmin);

        //initialize header main tab layouts
        maradminTab = (LinearLayout) v.findViewById(R.id.ll_maradmin);
        almarTab = (LinearLayout) v.findViewById(R.id.ll_almar);

        //initialize labels
        almarLabel = (TextView) v.findViewById(R.id.v_al);
        mdLabel = (TextView) v.findViewById(R.id.v_md);


        //set click listener
        maradminTab.setOnClickListener(this);
        almarTab.setOnClickListener(this);

        // Reads a stored position as a string; a missing, empty or non-numeric value falls back to
        // 0 before the whole file is cleared.
        int pos;
        try {
            android.content.SharedPreferences fragmentPrefs = getActivity().getSharedPreferences("FragmentPreferences", Context.MODE_PRIVATE);
            String pos_str = fragmentPrefs.getString("position", "0");
            pos = Integer.parseInt(pos_str);
        } catch (Exception ex) {
            pos = 0;
        }
        //clear stored shared preferences
        getActivity().getSharedPreferences("FragmentPreferences", Context.MODE_PRIVATE).edit().clear().commit();
        FragmentTransaction fragmentTransaction=null;
        Fragment fragment=null;
        // Push branch: the tab comes from MsgPos instead of the default, and the search listener
        // is not called.
        if (isFromPush) {
            android.content.SharedPreferences pref = getActivity().getSharedPreferences("SocialPref", Context.MODE_PRIVATE);
            int pos_pref = pref.getInt("MsgPos", 0);

            // A value of 5 opens the 50 tab and 6 opens the 51 tab; for any other value no child
            // fragment is committed and the header keeps its layout styling.
            if (pos_pref == 5) {
                maradminTab.setBackgroundResource(R.drawable.card_bg_black);
                almarTab.setBackgroundResource(R.drawable.msg_close);
                maradminIcon.setImageResource(R.drawable.ic_new_open_msg);
                almarIcon.setImageResource(R.drawable.ic_new_close_msg);
                mdLabel.setVisibility(View.VISIBLE);
                almarLabel.setVisibility(View.GONE);
                PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("isMaradmin", true).commit();
                // Clearing SocialPref makes the pushed choice apply once; if the view is rebuilt
                // with isFromPush still true, MsgPos then reads 0 and no tab is applied.
                clearSocialPrefs();
                selectedTab = 50;

                fragment= FeedQueries.createFragment(selectedTab, false);
                fragmentTransaction = getChildFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.contentFrame, fragment);
                // commitAllowingStateLoss lets the replace go through even after the activity has
                // saved its state, at the cost that the transaction can be lost when that state is
                // restored.
                fragmentTransaction.commitAllowingStateLoss();


            } else if (pos_pref == 6) {
                maradminTab.setBackgroundResource(R.drawable.msg_close);
                almarTab.setBackgroundResource(R.drawable.card_bg_black);
                maradminIcon.setImageResource(R.drawable.ic_new_close_msg);
                almarIcon.setImageResource(R.drawable.ic_new_open_msg);
                clearSocialPrefs();
                almarLabel.setVisibility(View.VISIBLE);
                mdLabel.setVisibility(View.GONE);
                SharedPreferences.Editor editor1 = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();
                editor1.putBoolean("isMaradmin", false);
                editor1.commit();
                selectedTab = 51;
                fragment = FeedQueries.createFragment(selectedTab, false);
                fragmentTransaction = getChildFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.contentFrame, fragment);
                fragmentTransaction.commitAllowingStateLoss();
            }

        } else {
            // searchListener comes from the two-argument constructor, or from onAttach after a re-creation.
            maradminTab.setBackgroundResource(R.drawable.card_bg_black);
            almarTab.setBackgroundResource(R.drawable.msg_close);
            maradminIcon.setImageResource(R.drawable.ic_new_open_msg);
            almarIcon.setImageResource(R.drawable.ic_new_close_msg);
            mdLabel.setVisibility(View.VISIBLE);
            almarLabel.setVisibility(View.GONE);
            // The default branch always starts on the 50 tab and reports it to the listener before
            // the child fragment is built.
            selectedTab = 50;
            PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("isMaradmin", true).commit();
            searchListener.onClickPosition(50);
            fragment = FeedQueries.createFragment(selectedTab, false);

        fragmentTransaction = getChildFragmentManager().beginTransaction();

        fragmentTransaction.replace(R.id.contentFrame, fragment);
        fragmentTransaction.commitAllowingStateLoss();

        }


        return v;

    }

    /**
     * Empties the whole "SocialPref" file, not just MsgPos, with a synchronous commit.
     */
    public void clearSocialPrefs() {
        getActivity().getSharedPreferences("SocialPref", Context.MODE_PRIVATE).edit().clear().commit();
    }

    /**
     * The two cases mirror each other: the chosen tab gets the card_bg_black background, the open
     * icon and a visible label, and the other gets msg_close, the closed icon and a hidden label.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ll_maradmin:

                maradminTab.setBackgroundResource(R.drawable.card_bg_black);
                almarTab.setBackgroundResource(R.drawable.msg_close);
                maradminIcon.setImageResource(R.drawable.ic_new_open_msg);
                almarIcon.setImageResource(R.drawable.ic_new_close_msg);

                mdLabel.setVisibility(View.VISIBLE);
                almarLabel.setVisibility(View.GONE);


                SharedPreferences.Editor editor_almar = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();
                editor_almar.putBoolean("isMaradmin", true);
                editor_almar.commit();
                // The preference is committed before the listener call and the fragment swap, so
                // anything they trigger that reads the default preferences already sees the new
                // isMaradmin value.
                selectedTab = 50;
                searchListener.onClickPosition(50);
                Fragment fragment = FeedQueries.createFragment(selectedTab, false);
                FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                ft.replace(R.id.contentFrame, fragment);
                ft.commitAllowingStateLoss();
                break;
            case R.id.ll_almar:

                maradminTab.setBackgroundResource(R.drawable.msg_close);
                almarTab.setBackgroundResource(R.drawable.card_bg_black);
                maradminIcon.setImageResource(R.drawable.ic_new_close_msg);
                almarIcon.setImageResource(R.drawable.ic_new_open_msg);

                almarLabel.setVisibility(View.VISIBLE);
                mdLabel.setVisibility(View.GONE);
                //Switching between Maradmin and ALMARS


                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();
                editor.putBoolean("isMaradmin", false);
                editor.commit();

                selectedTab = 51;
                searchListener.onClickPosition(51);
                Fragment almarFragment = FeedQueries.createFragment(selectedTab, false);
                FragmentTransaction almarTransaction = getChildFragmentManager().beginTransaction();
                almarTransaction.replace(R.id.contentFrame, almarFragment);
                almarTransaction.commitAllowingStateLoss();


                break;


        }
    }

    /**
     * Returns false for every item, including the handled search item, so the framework's normal
     * dispatch of the selection continues.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.svCustomized:

                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
                // The shown tab writes isMaradmin: true for maradmins (50), false for almars (51).
                isMaradmin = pref.getBoolean("isMaradmin", false);
                Intent i = new Intent(getActivity(), SearchResultsActivity.class);
                // The key defaults to false, so if no tab has written it yet the search opens with
                // 51.
                if (isMaradmin) {
                    saveBackPosition(50);
                    i.putExtra("position", 50);
                } else {
                    i.putExtra("position", 51);
                    saveBackPosition(51);
                }
                startActivity(i);
                break;
        }
        return false;
    }

    /**
     * Stores the tab code as "BackPosition" in the separate "Preferences" file; commit writes it
     * synchronously, before startActivity runs.
     */
    public void saveBackPosition(int position) {
        SharedPreferences previousPos = getActivity().getSharedPreferences("Preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = previousPos.edit();
        editor.putInt("BackPosition", position);
        editor.commit();
    }
}
