package app.base.common.log;

import android.util.Log;

/**
 * Logs an exception caught by a screen, with its stack trace, under one tag.
 */
public final class ErrorLogger {
    private static final String TAG = "ErrorLogger";

    private ErrorLogger() {
    }

    public static void logError(Exception e) {
        Log.e(TAG, "error", e);
    }
}
