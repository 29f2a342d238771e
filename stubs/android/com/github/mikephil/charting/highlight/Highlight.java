// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves: only the members the app calls.
package com.github.mikephil.charting.highlight;

/** The entry a selection points at: its x and y. */
public class Highlight {
    private final float x, y;

    public Highlight(float x, float y) { this.x = x; this.y = y; }
}
