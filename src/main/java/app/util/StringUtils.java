package app.util;

import android.content.ContentValues;
import android.util.Log;
import android.widget.TextView;

/**
 * String building, text-to-column copying and error logging helpers shared by the app.
 */
public final class StringUtils {
    private static final String TAG = "StringUtils";

    private StringUtils() {
    }

    /** A builder that starts with the given text. */
    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder createBuilder(String start) {
        return newBuilder(start);
    }

    public static StringBuilder startBuilder(String start) {
        return newBuilder(start);
    }

    /** Appends both parts and returns the whole text. */
    public static String appendAndBuild(StringBuilder builder, String value, String end) {
        return builder.append(value).append(end).toString();
    }

    public static String concat(String first, String second) {
        return first + second;
    }

    public static String concatAll(String first, String second, String third) {
        return first + second + third;
    }

    /** Stores the view's text under the column. */
    public static void putText(TextView view, ContentValues values, String column) {
        values.put(column, view.getText().toString());
    }

    public static void putTextValue(TextView view, ContentValues values, String column) {
        putText(view, values, column);
    }

    public static void logError(Exception e) {
        Log.e(TAG, "error", e);
    }

    public static void logException(Exception e) {
        logError(e);
    }

    public static void handleException(Exception e) {
        logError(e);
    }
}
