/*
 * Serves every table in one SQLite database through a content provider whose URIs name the table
 * in their first path segment, with an optional second segment giving a row's _id. onCreate opens
 * the database into a static field that the CRUD overrides and the static flag helpers all share,
 * so none of them can run before the provider has been created. The table segment is always
 * wrapped by quoteIdentifier before it reaches SQL. query fills in a per-table default sort when
 * the caller gives none. Writes notify observers of the URI used, which refreshes cursors that
 * query registered under that same URI.
 */
package com.renrania.mil.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import app.cms.data.CmsContract;
import app.db.DatabaseHelper;

public class CmsProvider extends ContentProvider {

    /**
     * insert builds the URIs it returns on this base, appending only the new row id.
     */
    public static final Uri contentUri = CmsContract.CONTENT_URI;

    public static final UriMatcher uriMatcher;
    /**
     * Null until onCreate assigns it, and shared by the instance methods and the static helpers
     * alike.
     */
    public static SQLiteDatabase database;

    static {
        // For the provider's authority, a path of one segment such as /News matches 1 and a path
        // of two such as /News/5 matches 2. Any other depth yields NO_MATCH, which the CRUD
        // methods reject.
        uriMatcher = new UriMatcher(android.content.UriMatcher.NO_MATCH);
        uriMatcher.addURI("com.pnautomation.cms", "*", 1);
        uriMatcher.addURI("com.pnautomation.cms", "*/*", 2);
    }

    public String tag = getClass().getSimpleName();

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        switch (uriMatcher.match(uri)) {
            case 1:
                qb.setTables(quoteIdentifier(uri.getPathSegments().get(0)));
                // A null projection map passes the caller's column list through unchanged.
                qb.setProjectionMap(null);
                break;
            case 2:
                qb.setTables(quoteIdentifier(uri.getPathSegments().get(0)));
                // appendWhere is ANDed with the caller's selection. ContentUris.parseId reads the
                // last segment, so /News/abc throws NumberFormatException.
                qb.appendWhere("_id=" + ContentUris.parseId(uri));
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // The default applies only when the caller passes a null or empty order. For example,
        // /Twitter gets "Created_at DESC", /Photos gets "uploded_Date DESC", and an unlisted table
        // gets null, which leaves SQLite's row order unspecified.
        if (sortOrder == null || sortOrder.equals("")) {
            String restuid = uri.getPathSegments().get(0);
            if (restuid.equals("PressRelease") || restuid.equals("TvVideos") || restuid.equals("Audio") || restuid.equals("Maradamin") || restuid.equals("Almar") || restuid.equals("SocialPulse"))
                sortOrder = "publishdate DESC";
            else if (restuid.equals("News"))
                sortOrder = "storydate DESC";
            else if (restuid.equals("SocialPulse"))
                sortOrder = "publishdate DESC";
            else if (restuid.equals("Twitter"))
                sortOrder = "Created_at DESC";
            else if (restuid.equals("Authors"))
                sortOrder = "_id ASC";
            else if (restuid.equals("Photos"))
                sortOrder = "uploded_Date DESC";
            else if (restuid.equals("FeaturedVideos") || restuid.equals("LiveVideos"))
                sortOrder = "begin DESC";
            else if (restuid.equals("HomeLeftList") || restuid.equals("OrderDirectives"))
                sortOrder = "position";
            else
                sortOrder = null;
        }


        Log.i(tag, "Fetching Record URI:" + uri);

        Cursor cursor = qb.query(database, projection, selection,
                selectionArgs, null, null, sortOrder);
        Log.i(tag, "Database has:" + cursor.getCount() + " Records");


        // Registering the request URI lets the notifyChange calls in insert, update and delete on
        // that same URI refresh this cursor's observers.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);

        return cursor;
    }

    /**
     * Queries through the ContentResolver, so the request goes through this provider's own query,
     * default sort included. When the returned columns lack colName, the column is added as TEXT.
     * Any failure, such as a null cursor, is printed and swallowed, so callers get no signal that
     * the column was not added.
     */
    public static void addColumnIfMissing(Uri uri, String colName, Context context) {

        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, null, null, null, null);

            // getColumnIndex returns -1 when the name is absent from the cursor's columns.
            if (cursor.getColumnIndex(colName) == -1) {
                String sql = "alter table " + quoteIdentifier(uri.getPathSegments().get(0)) + " add COLUMN " + colName + " TEXT";
                // In a transaction, so that Android drops the statements it holds with the table's
                // old columns: a list queried before the merge added them reads them then.
                database.beginTransaction();
                try {
                    database.execSQL(sql);
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    /**
     * Counts every row in the table with ribbon_selected equal to 'Y', regardless of _id. With
     * SQLite's default binary comparison, a lowercase 'y' is not counted.
     */
    public static int countRibbonSelected(Uri uri) {
        String sql = "select * from " + quoteIdentifier(uri.getPathSegments().get(0)) + " where " + "ribbon_selected" + "='Y'";
        Cursor c = database.rawQuery(sql, null);
        int count = c.getCount();
        c.close();
        return count;
    }

    /**
     * True when the row with this _id has showFavorite equal to lowercase 'y'. The other flag
     * checks here test uppercase 'Y', and the comparison is case-sensitive.
     */
    public static boolean isFavorite(Uri uri, long recordId) {
        String sql = "select * from " + quoteIdentifier(uri.getPathSegments().get(0)) + " where _id=" + recordId + " AND " + "showFavorite" + "='y'";
        Cursor c = database.rawQuery(sql, null);

        int count = c.getCount();
        c.close();
        return count > 0;
    }

    /**
     * Always reads the Photos table and matches its id column, not _id, against recordId written
     * as quoted text, for example id='42'.
     */
    public static boolean isPhotoFavorite(long recordId) {
        String sql = "select * from Photos where id='" + recordId + "' AND showFavorite='y'";
        Cursor c = database.rawQuery(sql, null);

        int count = c.getCount();
        c.close();
        return count > 0;
    }

    /**
     * Like the other row flag checks, this looks up one row by _id in the URI's table and returns
     * true only if that row's column holds exactly 'Y'.
     */
    public static boolean isAddedRank(Uri uri, long recordId){
        String sql = "select * from " + quoteIdentifier(uri.getPathSegments().get(0)) + " where _id=" + recordId + " AND " + "Added_Rank" + "='Y'";
        Cursor c = database.rawQuery(sql, null);

        int count = c.getCount();
        c.close();
        return count > 0;
    }

    public static boolean isRibbonSelected(Uri uri, long recordId) {
        String sql = "select * from " + quoteIdentifier(uri.getPathSegments().get(0)) + " where _id=" + recordId + " AND " + "ribbon_selected" + "='Y'";
        Cursor c = database.rawQuery(sql, null);

        int count = c.getCount();
        c.close();
        return count > 0;
    }

    public static boolean isRibbonVisible(Uri uri, long recordId){
        String sql = "select * from " + quoteIdentifier(uri.getPathSegments().get(0)) + " where _id=" + recordId + " AND " + "ribbon_visible" + "='Y'";
        Cursor c = database.rawQuery(sql, null);

        int count = c.getCount();
        c.close();
        return count > 0;
    }

    public static boolean isAddedUnit(Uri uri, long recordId){
        String sql = "select * from " + quoteIdentifier(uri.getPathSegments().get(0)) + " where _id=" + recordId + " AND " + "Added_Unit" + "='Y'";
        Cursor c = database.rawQuery(sql, null);

        int count = c.getCount();
        c.close();
        return count > 0;
    }

    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        int count;
        switch (uriMatcher.match(uri)) {
            case 1:
                // With a table-only URI, the caller's where decides the rows, as
                // SQLiteDatabase.delete does.
                count = database.delete(quoteIdentifier(uri.getPathSegments().get(0)), where,
                        whereArgs);
                break;
            case 2:
                long id = ContentUris.parseId(uri);
                // For /News/5 with where "read=1", the clause becomes "_id = 5 AND (read=1)". The
                // parentheses keep an OR in the caller's clause from widening the match.
                count = database.delete(
                        quoteIdentifier(uri.getPathSegments().get(0)),
                        "_id"
                                + " = "
                                + id
                                + (!TextUtils.isEmpty(where) ? " AND (" + where
                                + ')' : ""), whereArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        Log.i(tag, "Deleting record URI:" + uri);
        Log.i(tag, "Deleted record COUNT:" + count);
        // Observers are notified even when count is 0.
        getContext().getContentResolver().notifyChange(uri, null);

        return count;

    }

    @Override
    public String getType(Uri uri) {
        // Only table URIs get a MIME type. A single-row URI such as /News/5 throws here.
        switch (uriMatcher.match(uri)) {
            case 1:
                return "vnd.android.cursor.dir/cte";
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        String uid = uri.getPathSegments().get(0);
        // No matcher check is made, so any URI with at least one segment inserts into the table
        // that segment names. SQLiteDatabase.insert returns -1 on failure.
        long rowId = database.insert(quoteIdentifier(uid), "", initialValues);

        if (rowId > 0) {

            Log.i(tag, "Record inserted URI:" + uri);

            // Observers of the URI passed in are notified. The returned URI is CONTENT_URI plus
            // the row id, without the table segment.
            getContext().getContentResolver().notifyChange(uri, null);
            uri = ContentUris.withAppendedId(contentUri, rowId);
            return uri;
        }

        // Reached when the insert did not produce a positive row id, so the caller gets an
        // exception rather than a null URI.
        throw new SQLException("Failed to add a record into " + uri);
    }

    @Override
    public boolean onCreate() {
        Context context = getContext();
        Log.i(tag, "Creating Database");
        DatabaseHelper dbHelper = new DatabaseHelper(context);
        // getWritableDatabase has the helper open the database, creating or upgrading it as
        // needed. The result goes into the static field, where it replaces any previous handle.
        database = dbHelper.getWritableDatabase();
        if (database != null) {

            Log.i(tag, "Database created successfully");
            return true;

        }
        return false;
    }

    @Override
    public int update(Uri uri, ContentValues values, String where,
                      String[] whereArgs) {
        int count;
        switch (uriMatcher.match(uri)) {
            case 1:

                // As in delete, a table-only URI updates whatever rows the caller's where selects,
                // or every row when where is null.
                count = database.update(quoteIdentifier(uri.getPathSegments().get(0)), values,
                        where, whereArgs);
                break;
            case 2:

                long id = ContentUris.parseId(uri);
                // The row's _id condition is ANDed with the caller's where in parentheses.
                count = database.update(quoteIdentifier(uri.getPathSegments().get(0)), values,
                        "_id="
                                + id
                                + (!TextUtils.isEmpty(where) ? " AND (" + where
                                + ')' : ""), whereArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        Log.i(tag, "Updating Record URI:" + uri);
        Log.i(tag, "updated record :" + count);
        // Observers of the given URI are notified even when no row changed.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    private static String quoteIdentifier(String name) {
        // Wraps the name in double quotes and doubles any inside it, so News becomes "News" and
        // a"b becomes "a""b". The path segment is always read as one identifier, never as SQL.
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

}
