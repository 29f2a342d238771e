/*
 * Shows nine news feeds as swipeable tabs with a title strip. NewsPagerAdapter maps each tab index
 * to a feed type and asks FeedQueries for that fragment, and onCreateView attaches the adapter and
 * styles the strip.
 */
package app.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerTabStrip;
import androidx.viewpager.widget.ViewPager;

import com.renrania.mil.R;

/**
 * A class that holds Tabs for news items.
 */
public class TabbedNewsFragment extends Fragment {
    public ViewPager pager;
    public NewsPagerAdapter adapter;


    public class NewsPagerAdapter extends FragmentStatePagerAdapter {
        @SuppressLint("WrongConstant")
        public NewsPagerAdapter(FragmentManager fm) {
            // 1 is BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, so only the visible tab's fragment is
            // resumed.
            super(fm, 1);
        }

        @Override
        public int getCount() {
            // Must match the nine cases in getPageTitle and getItem; any index past them would get
            // a null title and an unmapped type.
            return 9;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "News";
                case 1:
                    return "Press Releases";
                case 2:
                    return "Flickr";
                case 3:
                    return "Marines.mil";
                case 4:
                    return "Marines TV";

                case 5:
                    return "Maradmins";
                case 6:
                    return "Almars";
                case 7:
                    return "Orders";
                case 8:
                    return "Marine Minute";
            }
            return null;
        }

        @Override
        public Fragment getItem(int position) {
            // Maps the tab position to its feed type
            switch (position) {
                case 0:
                    position = 1;
                    break;
                case 1:
                    position = 5;
                    break;
                case 2:
                    position = 2;
                    break;
                case 3:
                    position = 73;
                    break;
                case 4:
                    position = 3;
                    break;
                case 5:
                    position = 50;
                    break;
                case 6:
                    position = 51;
                    break;
                case 7:
                    position = 8;
                    break;
                case 8:
                    position = 58;
                    break;
            }
            return FeedQueries.createFragment(position, true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pager_tab_strip, container, false);
        adapter = new NewsPagerAdapter(getChildFragmentManager());
        pager = (ViewPager) view.findViewById(R.id.viewpager);
        pager.setAdapter(adapter);

        PagerTabStrip strip = (PagerTabStrip) view.findViewById(R.id.pager_tab_strip);
        ((ViewPager.LayoutParams) strip.getLayoutParams()).isDecor = true;
        strip.setDrawFullUnderline(true);
        // -1 is 0xFFFFFFFF as ARGB, which is opaque white.
        strip.setTabIndicatorColor(-1);
        return view;
    }


}
