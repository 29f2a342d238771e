package com.renrania.mil.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

import c.f.a.app.ScrollDirectionListener;

import com.renrania.mil.interfaces.OnDetectScrollListener;

/**
 * A ListView that tells scrollDirectionCallback whether it scrolls up or down, passing scroll
 * events on to onScrollListener too (see ScrollDirectionListener).
 */
public class ListViewScrolling extends ListView {

    public AbsListView.OnScrollListener onScrollListener;
    public OnDetectScrollListener scrollDirectionCallback;

    public ListViewScrolling(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(new ScrollDirectionListener(this));
    }
}
