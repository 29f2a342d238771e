package com.whinc.widget.ratingbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the whinc RatingBar widget (com.whinc:ratingbar, served by no registry): a row of
 * five stars; tapping star n sets the count to n. Only the members the app calls are here.
 */
public class RatingBar extends LinearLayout {
    private static final int MAX_COUNT = 5;
    private int count;

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < MAX_COUNT; i++) {
            final int value = i + 1;
            TextView star = new TextView(context);
            star.setTextSize(28);
            star.setPadding(4, 0, 4, 0);
            star.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    count = value;
                    showCount();
                }
            });
            addView(star);
        }
        showCount();
    }

    /** The number of stars selected, 0 until one is tapped. */
    public int getCount() {
        return count;
    }

    private void showCount() {
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setText(i < count ? "\u2605" : "\u2606");
        }
    }
}
