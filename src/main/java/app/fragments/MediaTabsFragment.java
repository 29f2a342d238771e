/*
 * Shows a two-tab media header: the ll_maradmin tab loads a PhotoGridFragment and the ll_almar tab
 * loads a PhotosFragment, each replacing whatever is in R.id.contentFrame. onCreateView always
 * starts on the first tab and reports code 73 to the search listener, while clicking the second
 * tab reports 2. The header styling uses the same open and closed drawables as the message tabs.
 * Only the first tab's click writes "isMaradmin" (true) into the default preferences.
 */
package app.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.renrania.mil.R;
import com.renrania.mil.interfaces.OnClickSearch;

public class MediaTabsFragment extends Fragment implements View.OnClickListener {

    public TextView almarLabel, mdLabel;
    public TextView medTitle, flickrTitle;
    public ImageView almarIcon, maradminIcon;
    public LinearLayout maradminTab, almarTab;
    /**
     * contentFrameLive is hidden here only by the first tab's click; the second tab swaps its
     * fragment into contentFrame, not into this frame.
     */
    public FrameLayout contentFrame, contentFrameLive;
    public OnClickSearch searchListener;

    /**
     * The no-arg constructor is used when the system re-creates the fragment; the listener is then
     * taken from the host activity in onAttach.
     */
    public MediaTabsFragment() {
    }

    /**
     * onAttach keeps this listener and falls back to the host only when it is null.
     */
    public MediaTabsFragment(OnClickSearch onClickSearch) {
        FeedQueries feedQuery = new FeedQueries();
        searchListener = onClickSearch;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Without a listener from the constructor, the host activity must implement OnClickSearch
        // or the cast throws ClassCastException; onCreateView and onClick both call the listener
        // unconditionally.
        if (searchListener == null) {
            searchListener = (OnClickSearch) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.videos_frag, container, false);

        almarIcon = (ImageView) v.findViewById(R.id.iv_almar);
        maradminIcon = (ImageView) v.findViewById(R.id.iv_maradmin);
        maradminTab = (LinearLayout) v.findViewById(R.id.ll_maradmin);
        almarTab = (LinearLayout) v.findViewById(R.id.ll_almar);
        contentFrame = (FrameLayout) v.findViewById(R.id.contentFrame);
        contentFrameLive = (FrameLayout) v.findViewById(R.id.contentFramelive);

        almarLabel = (TextView) v.findViewById(R.id.v_al);
        mdLabel = (TextView) v.findViewById(R.id.v_md);

        medTitle = (TextView) v.findViewById(R.id.med);
        flickrTitle = (TextView) v.findViewById(R.id.med2);

        // Both titles are set in code, overriding any text in the videos_frag layout.
        medTitle.setText("Marines.mil");
        flickrTitle.setText("Flickr");

        ProgressBar progress = (ProgressBar) v.findViewById(R.id.progress);

        maradminTab.setOnClickListener(this);
        almarTab.setOnClickListener(this);

        // Reads and then clears "FragmentPreferences" the same way the message tabs do, so a
        // stored position is consumed by whichever tab fragment builds its view first; a missing
        // or non-numeric value gives 0.
        int pos;
        try {
            android.content.SharedPreferences s = getActivity()
                    .getSharedPreferences("FragmentPreferences",
                            Context.MODE_PRIVATE);
            String pos_str = s.getString("position", "0");
            pos = Integer.parseInt(pos_str);
        } catch (Exception ex) {
            pos = 0;
        }
        getActivity()
                .getSharedPreferences("FragmentPreferences",
                        Context.MODE_PRIVATE).edit().clear().commit();


        // The initial state matches a click on the first tab, except that contentFrameLive
        // visibility and the isMaradmin preference are left unchanged.
        maradminTab.setBackgroundResource(R.drawable.card_bg_black);
        almarTab.setBackgroundResource(R.drawable.msg_close);
        maradminIcon.setImageResource(R.drawable.ic_new_open_msg);
        almarIcon.setImageResource(R.drawable.ic_new_close_msg);

        PhotoGridFragment videos = new PhotoGridFragment();
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.replace(R.id.contentFrame, videos);
        ft.commitAllowingStateLoss();
        mdLabel.setVisibility(View.VISIBLE);
        almarLabel.setVisibility(View.GONE);
        // The commit call only schedules the replacement, so the child fragment is not yet
        // attached when onClickPosition(73) runs.
        searchListener.onClickPosition(73);
        return v;

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ll_maradmin:
                // Shows contentFrame and hides contentFrameLive before replacing the child, so the
                // photo grid is the visible frame.
                contentFrame.setVisibility(View.VISIBLE);
                contentFrameLive.setVisibility(View.GONE);

                maradminTab.setBackgroundResource(R.drawable.card_bg_black);
                almarTab.setBackgroundResource(R.drawable.msg_close);
                maradminIcon.setImageResource(R.drawable.ic_new_open_msg);
                almarIcon.setImageResource(R.drawable.ic_new_close_msg);

                mdLabel.setVisibility(View.VISIBLE);
                almarLabel.setVisibility(View.GONE);
                SharedPreferences.Editor editor_marine = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();
                editor_marine.putBoolean("isMaradmin", true);
                editor_marine.commit();

                searchListener.onClickPosition(73);
                Fragment videos = new PhotoGridFragment();
                FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                ft.replace(R.id.contentFrame, videos);
                ft.commitAllowingStateLoss();
                break;

            case R.id.ll_almar:

                maradminTab.setBackgroundResource(R.drawable.msg_close);
                almarTab.setBackgroundResource(R.drawable.card_bg_black);
                maradminIcon.setImageResource(R.drawable.ic_new_close_msg);
                almarIcon.setImageResource(R.drawable.ic_new_open_msg);

                almarLabel.setVisibility(View.VISIBLE);
                mdLabel.setVisibility(View.GONE);

                // Unlike the first tab, this branch leaves isMaradmin and both frame visibilities
                // unchanged.
                searchListener.onClickPosition(2);
                PhotosFragment videosLive = new PhotosFragment();
                FragmentTransaction ftAlmar = getChildFragmentManager().beginTransaction();
                ftAlmar.replace(R.id.contentFrame, videosLive);
                ftAlmar.commitAllowingStateLoss();
                break;

        }
    }
}
