/*
 * Callback pair that tells an implementer whether scrolling is moving up or down.
 */
package com.renrania.mil.interfaces;

public interface OnDetectScrollListener {

    void onUpScrolling();

    void onDownScrolling();

}
