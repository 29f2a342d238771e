/*
 * Shows a dialog of seven intro images in a ViewPager, with a circle page indicator and a skip
 * link that dismisses the dialog. The image resource ids go to IntroPagerAdapter, which builds the
 * pages from them.
 */
package app.fitness.cft;

import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.renrania.mil.R;
import com.viewpagerindicator.CirclePageIndicator;

import app.ribbon.IntroPagerAdapter;

public class IntroFragment extends DialogFragment implements View.OnClickListener
{
    public  ViewPager pager;
    public  TextView skipButton;
    public int[] introImages;
    public PagerAdapter pagerAdapter;

    public CirclePageIndicator indicator;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance)
    {
        // Inflated with no parent, so the root's layout_* attributes don't apply; the dialog hosts
        // the returned view.
        View view = inflater.inflate(R.layout.viewpager_main, null);

        skipButton = view.findViewById(R.id.tv_skip);
        skipButton.setOnClickListener
                (
                        new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                dismiss();
                            }
                        }
                );

        introImages = new int[]{R.drawable.intro1, R.drawable.intro2, R.drawable.intro3, R.drawable.intro4,
                R.drawable.intro5, R.drawable.intro6, R.drawable.intro7
        };

        pager = view.findViewById(R.id.pager);
        pagerAdapter = new IntroPagerAdapter(getActivity(), introImages);

        // None of these callbacks does anything; the indicator follows pages through its own
        // binding to the pager.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int state, float v, int i1)
            {

            }

            @Override
            public void onPageScrollStateChanged(int i)
            {

            }

            @Override
            public void onPageSelected(int i)
            {

            }

        });

        // The adapter must be on the pager before setViewPager, because the indicator reads it
        // when bound and refuses a pager without one.
        pager.setAdapter(pagerAdapter);


        indicator = view.findViewById(R.id.indicator);

        indicator.setViewPager(pager);

        return view;
    }

    @Override
    public void onClick(View v)
    {

    }
}
