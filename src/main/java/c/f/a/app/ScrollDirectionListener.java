/*
 * Scroll listener for a ListViewScrolling that forwards every event to the owner's own listener
 * when one is set. When a direction callback is also set, it reports up or down scrolling. It does
 * so by comparing the first visible position and the top offset of the first child with the values
 * saved on the previous call. Both saved values start at 0.
 */
package c.f.a.app;

import android.view.View;
import android.widget.AbsListView;

import com.renrania.mil.widget.ListViewScrolling;

public class ScrollDirectionListener implements AbsListView.OnScrollListener {
    public final ListViewScrolling owner;
    public int previousFirstVisible;
    public int previousTop;

    public ScrollDirectionListener(ListViewScrolling owner) {
        this.owner = owner;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (owner.onScrollListener != null)
            owner.onScrollListener.onScrollStateChanged(view, scrollState);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (owner.onScrollListener != null)
            owner.onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

        if (owner.scrollDirectionCallback == null)
            return;

        //work out if we're scrolling up or down.
        int top = 0;
        View v = view.getChildAt(0);
        if (v != null)
            top = v.getTop();

        // Within the same first item, a larger top means the content moved down, which is reported
        // as up scrolling. An unchanged top reports nothing.
        if (firstVisibleItem == previousFirstVisible) {
            if (top > previousTop) {
                owner.scrollDirectionCallback.onUpScrolling();
            } else if (top < previousTop) {
                owner.scrollDirectionCallback.onDownScrolling();
            }
        } else if (firstVisibleItem >= previousFirstVisible) {
            owner.scrollDirectionCallback.onDownScrolling();
        } else {
            owner.scrollDirectionCallback.onUpScrolling();
        }

        // These are saved only while a callback is set, because the early return above skips them.
        previousTop = top;
        previousFirstVisible = firstVisibleItem;
    }
}
