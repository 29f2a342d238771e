/*
 * Callback that delivers a SparseArray mapping integer keys to strings so an implementer can
 * update its list.
 */
package com.renrania.mil.interfaces;

import android.util.SparseArray;

public interface OnTaskComplete {

    void updateList(SparseArray<String> map);
}
