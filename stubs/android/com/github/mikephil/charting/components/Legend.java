// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves: only the members the app calls.
package com.github.mikephil.charting.components;

public class Legend {
    public enum LegendPosition { BELOW_CHART_CENTER }

    private boolean wordWrap;
    private LegendPosition position;

    public void setWordWrapEnabled(boolean enabled) { wordWrap = enabled; }
    public void setPosition(LegendPosition position) { this.position = position; }
}
