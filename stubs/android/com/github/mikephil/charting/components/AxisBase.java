// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves: only the members the app calls.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public abstract class AxisBase {
    protected boolean drawGridLines = true, granularityEnabled;
    protected float axisMinimum, axisMaximum, granularity = 1f;
    protected boolean customMinimum, customMaximum;
    protected IAxisValueFormatter valueFormatter;

    public void setDrawGridLines(boolean enabled) { drawGridLines = enabled; }
    public void setAxisMinimum(float min) { customMinimum = true; axisMinimum = min; }
    public void setAxisMaximum(float max) { customMaximum = true; axisMaximum = max; }
    public void setGranularity(float granularity) { this.granularity = granularity; granularityEnabled = true; }
    public void setGranularityEnabled(boolean enabled) { granularityEnabled = enabled; }
    /**
     * The formatter is only stored: this stub draws no labels, while the library calls it for each
     * axis label.
     */
    public void setValueFormatter(IAxisValueFormatter f) { valueFormatter = f; }
}
