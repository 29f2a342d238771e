// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves: only the members the app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

/** A View that keeps its settings and the data it is given; it draws nothing of its own. */
public class CombinedChart extends View {
    public enum DrawOrder { BAR, BUBBLE, LINE, CANDLE, SCATTER }

    private final Legend legend = new Legend();
    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private final XAxis xAxis = new XAxis();
    private CombinedData data;
    private String description;
    private boolean drawGridBackground = true, drawBarShadow, highlightFullBar = true, pinchZoom;
    private DrawOrder[] drawOrder = DrawOrder.values();
    private OnChartValueSelectedListener selectionListener;

    public CombinedChart(Context context) { super(context); }
    public CombinedChart(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setDescription(String description) { this.description = description; }
    public void setDrawGridBackground(boolean enabled) { drawGridBackground = enabled; }
    public void setDrawBarShadow(boolean enabled) { drawBarShadow = enabled; }
    public void setHighlightFullBarEnabled(boolean enabled) { highlightFullBar = enabled; }
    public void setPinchZoom(boolean enabled) { pinchZoom = enabled; }
    /**
     * The listener is only stored. This stub has no touch handling or highlighting, so it never
     * calls the listener, while the library calls it when a value is tapped.
     */
    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) { selectionListener = l; }
    public void setDrawOrder(DrawOrder[] order) { if (order != null && order.length > 0) drawOrder = order; }
    public Legend getLegend() { return legend; }
    public YAxis getAxisLeft() { return axisLeft; }
    public YAxis getAxisRight() { return axisRight; }
    public XAxis getXAxis() { return xAxis; }

    public void setData(CombinedData data) {
        this.data = data;
        if (data != null) data.notifyDataChanged();
    }

    public CombinedData getData() { return data; }
}
