/*
 * Pager adapter that builds one image slider fragment per page and gives it the URL at that page's
 * position in a comma-separated list. The page count comes from the constructor, not from the
 * list, so pages past the end of the de-duplicated list get a fragment with no URL.
 */
package app.ribbon;

import android.annotation.SuppressLint;
import android.util.Log;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

import app.fragments.NewsSliderFragment;

public class SectionPagerAdapter extends FragmentStatePagerAdapter {
    public String titlesCsv;
    public int count;

    @SuppressLint("WrongConstant")
    public SectionPagerAdapter(FragmentManager fm, int viewCount, String titles) {
        // Behavior 1 is FragmentStatePagerAdapter's BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, so only
        // the visible page is resumed.
        super(fm, 1);
        count = viewCount;
        titlesCsv = titles;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = new NewsSliderFragment();
        // The string is split and de-duplicated on every call without trimming; for a,b,a,c page 2
        // gets c.
        List<String> stringUrl = Arrays.asList(titlesCsv.split(","));
        // drop duplicates, keep order
        ArrayList<String> stringArrayList = new ArrayList<String>(new LinkedHashSet<String>
                (stringUrl));
        Log.e("array Size", String.valueOf(stringArrayList.size()));
        if (position < stringArrayList.size())
            ((NewsSliderFragment) fragment).imageUrl = stringArrayList.get(position);
        return fragment;

    }

    @Override
    public int getCount() {
        return count;
    }
}
