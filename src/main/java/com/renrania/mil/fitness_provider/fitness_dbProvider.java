package com.renrania.mil.fitness_provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import app.fitness.cft.ProviderContract;
import app.fitness.database.FitnessDbHelper;

public class fitness_dbProvider extends ContentProvider {

    public static SQLiteDatabase database;

    public static final Uri CONTENT_URI = ProviderContract.baseUri;

    public final static UriMatcher uriMatcher;
    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("com.renrania.mil", "*", 1);
        uriMatcher.addURI("com.renrania.mil", "*/*", 2);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {

        int count;
        String id;

        switch (uriMatcher.match(uri)){

            case 1:
                count = database.delete(uri.getPathSegments().get(0), selection, selectionArgs);
                break;

            case 2:
                id = uri.getPathSegments().get(1);
                count = database.delete(uri.getPathSegments().get(0), "_id" +
                        " = ?" + (!TextUtils.isEmpty(selection) ? " AND (" +
                        selection + ')' : ""), withId(id, selectionArgs));

                break;

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);

        }

        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    /**
     * This is a method required of the ContentProvider class. A Uri naming a table returns
     * vnd.android.cursor.dir/cte; any other Uri is rejected.
     * @param uri Uri object to be matched.
     * @return A variable of type String.
     */
    @Override
    public String getType(Uri uri) {

        switch (uriMatcher.match(uri)){

            case 1:

                return "vnd.android.cursor.dir/cte";

            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);

        }

    }

    /**
     * Inserts a new record in the table that is indicated in the Uri. Also, content observers
     * are notified via Contentresolver.
     *
     * @param uri    Uri object indicating the table in which the data should be inserted.
     * @param values ContentValues object containing the data that needs to be inserted in the table.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {

        long result;

        switch (uriMatcher.match(uri)){
            case 1:
                result = database.insert(uri.getPathSegments().get(0), "", values);
                break;
            default:
                result = 0;
        }


        if (result > 0) {

            Uri newUri = ContentUris.withAppendedId(CONTENT_URI, result);
            getContext().getContentResolver().notifyChange(newUri, null);
            return newUri;
        }

        return null;
    }

    /**
     * Called immediately after the ContentProvider is created. This method establishes connection to the database.
     *
     * @return true if the database was opened.
     */
    @Override
    public boolean onCreate() {
        database = new FitnessDbHelper(getContext()).getWritableDatabase();
        return database != null;
    }

    /**
     * This method is used to make a request to a ContentProvider.
     *
     * @param uri                Uri object for the table that needs to be queried.
     * @param projection         An array of strings indicating the column names that need to be returned.
     *                          Null value indicates that all fields shall be returned.
     * @param selection          String indicating 'where' clause for the query.
     * @param selectionArgs      String array indicating the qualifiers for the 'where' clause.
     * @param sortOrder          String indicating whether the records need to be sorted.
     * @return Returns a Cursor object containing the results of the query.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {

        String id;
        Cursor result = null;

        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();

        switch (uriMatcher.match(uri)){
            case 1:
                builder.setTables(uri.getPathSegments().get(0));
                break;

            case 2:
                builder.setTables(uri.getPathSegments().get(0));
                id = uri.getPathSegments().get(1);
                builder.appendWhere("_id" + "=");
                builder.appendWhereEscapeString(id);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        builder.setProjectionMap(null);

        sortOrder = ((sortOrder == null || sortOrder == "") ? "" : sortOrder);

        try{

            result = builder.query(database, projection, selection, selectionArgs, null, null, sortOrder);

        }catch (Exception e){

            e.printStackTrace();

        }

        return result;

    }

    /**
     * Updates the record(s) in the table and notifies the content observers via ContentResolver.
     *
     * @param uri           Uri object indicating the table in which the data should be updated.
     * @param values        ContentValues object that contains the data that needs to be updated.
     * @param selection     Where clause indicating the filter qualifiers for the update operation.
     * @param selectionArgs String array of the filter values that need to be included in the where clause.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {

        int result;

        switch (uriMatcher.match(uri)) {

            case 1:

                result = database.update(uri.getPathSegments().get(0),
                        values, selection, selectionArgs);
                break;

            case 2:
                String id = uri.getPathSegments().get(1);

                result = database.update(uri.getPathSegments().get(0),
                        values, "_id" + "=?" + (!TextUtils.isEmpty(selection) ? " AND (" +
                        selection + ')' : ""),
                        withId(id, selectionArgs));

                break;

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        getContext().getContentResolver().notifyChange(uri, null);
        return result;

    }

    private static String[] withId(String id, String[] selectionArgs) {
        if (selectionArgs == null) {
            return new String[]{id};
        }
        String[] args = new String[selectionArgs.length + 1];
        args[0] = id;
        System.arraycopy(selectionArgs, 0, args, 1, selectionArgs.length);
        return args;
    }

}
