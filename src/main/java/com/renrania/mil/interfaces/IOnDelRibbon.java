/*
 * Callback that hands a Cursor to an implementer when a ribbon is to be deleted.
 */
package com.renrania.mil.interfaces;

import android.database.Cursor;

public interface IOnDelRibbon {
    void onDeleteRibbon(Cursor cursor);

}
