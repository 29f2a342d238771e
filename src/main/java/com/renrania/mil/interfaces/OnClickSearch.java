/*
 * Callback that passes an integer start position when a search result is clicked.
 */
package com.renrania.mil.interfaces;

public interface OnClickSearch {
    void onClickPosition(int start);
}
