// Stand-in for the Samsung Health SDK's result cursor (com.samsung.android.sdk.internal.database).
package com.samsung.android.sdk.internal.database;

import android.database.MatrixCursor;

public class ResultCursor extends MatrixCursor {
    public ResultCursor(String[] columnNames) {
        super(columnNames);
    }
}
