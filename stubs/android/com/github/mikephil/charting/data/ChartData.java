// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves: only the members the app calls.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

/** The data sets of one kind of chart, with the y range over all of them. */
public abstract class ChartData<T extends DataSet<? extends Entry>> {
    protected final List<T> dataSets = new ArrayList<>();
    protected float yMin = Float.MAX_VALUE, yMax = -Float.MAX_VALUE;

    public void addDataSet(T set) {
        if (set == null) return;
        dataSets.add(set);
        yMin = Math.min(yMin, set.yMin());
        yMax = Math.max(yMax, set.yMax());
    }

    public List<T> getDataSets() { return dataSets; }

    public void notifyDataChanged() {
        yMin = Float.MAX_VALUE;
        yMax = -Float.MAX_VALUE;
        for (T set : dataSets) {
            yMin = Math.min(yMin, set.yMin());
            yMax = Math.max(yMax, set.yMax());
        }
    }
}
