// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves: only the members the app calls.
package com.github.mikephil.charting.data;

import java.util.List;

public class LineDataSet extends DataSet<Entry> {
    /**
     * Only two modes exist here; the library also has STEPPED and HORIZONTAL_BEZIER.
     */
    public enum Mode { LINEAR, CUBIC_BEZIER }

    private float lineWidth = 1f, circleRadius = 4f;
    private int circleColor, fillColor;
    private Mode mode = Mode.LINEAR;

    public LineDataSet(List<Entry> entries, String label) { super(entries, label); }

    public void setLineWidth(float width) { lineWidth = width; }
    public void setCircleColor(int color) { circleColor = color; }
    public void setCircleRadius(float radius) { circleRadius = radius; }
    public void setFillColor(int color) { fillColor = color; }
    public void setMode(Mode mode) { this.mode = mode; }
}
