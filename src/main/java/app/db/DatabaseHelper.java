/*
 * Builds the SQL for the app's local content tables in the constructor and runs the CREATE
 * statements when SQLite first creates the database file. It also resets three first-run flags in
 * the PREFERENCE shared preferences. Each table CmsContract names for an id in tableIds gets an
 * integer _id key plus one column per field name, most of them TEXT. Matching DROP TABLE IF EXISTS
 * statements are collected in the same order, and onUpgrade does nothing.
 */
package app.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import app.cms.data.CmsContract;

import java.io.File;
import java.util.ArrayList;

/**
 * Database helper class to get the database create before hand
 * 
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    public Context context;

    public static final String DATABASE_NAME = "MIL_ANDROID_V4.db";//COntains the Name of the databse

    public static final int DATABASE_VERSION = 1;//CONTAIN THE DATABASE VERSION

    static {
        // locations of app data in SD card
        String databasePath = Environment.getExternalStorageDirectory() + File.separator + "Database"
                + File.separator + DATABASE_NAME;
    }

    /**
     * Order matters here, because the column-type rules test the loop index j rather than the
     * table id. Index 0 is table 21, 1 is 23, 2 is 22, 3 is 1, 4 is 5 and 9 is 8.
     */
    public int[] tableIds = { 21, 23, 22, 1, 5, 2, 3, 50, 51, 8, 4, 52, 53, 55, 58, 59, 60, 61, 62, 64, 65, 66, 67,
            68, 69, 70, 71, 72, 73, 74, 75, 76, 77

    };
    public ArrayList<String> createStatements = new ArrayList<String>();

    public ArrayList<String> dropStatements = new ArrayList<String>();

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;

        for (int j = 0; j < tableIds.length; ++j) {
            // getFieldNames must return at least one field, because only a last field closes the
            // parenthesis opened here.
            String sql = "CREATE TABLE " + CmsContract.getEndpointName(tableIds[j]) + " (" + "_id"
                    + " INTEGER PRIMARY KEY,";

            // The cast requires getFieldNames to return an ArrayList; any other List type throws
            // ClassCastException.
            ArrayList<String> fieldNames = (ArrayList<String>) CmsContract.getFieldNames(tableIds[j]);
            for (int i = 0; i < fieldNames.size(); ++i) {
                String sqlLocal = "";
                // publishdate and storydate are DATETIME in every table, and Created_at is
                // DATETIME only at index 1 (table 23). position is INTEGER at indices 0, 2 and 9
                // (tables 21, 22 and 8), and distance at indices 3 and 4 (tables 1 and 5).
                if (fieldNames.get(i).equals("publishdate") || fieldNames.get(i).equals("storydate")) {
                    sqlLocal += fieldNames.get(i) + " DATETIME" + ",";
                } else if (j== 1 && fieldNames.get(i).equals("Created_at")) {
                    sqlLocal += fieldNames.get(i) + " DATETIME" + ",";
                } else if ((j==0 || j==2 || j==9) && (fieldNames.get(i).equals("position"))) {
                    sqlLocal += fieldNames.get(i) + " INTEGER" + ",";
                } else if ((j==3 || j==4) && (fieldNames.get(i).equals("distance"))) {
                    sqlLocal += fieldNames.get(i) + " INTEGER" + ",";
                } else if (i == fieldNames.size() - 1) {
                    if ((j==1 || j==2 || j==3 || j==4 || j==5 || j==8 || j==50 || j==51 || j==58 || j==59 || j==60) && (fieldNames.get(i).equals("isPushRecieved"))) {
                        sqlLocal += fieldNames.get(i) + " TEXT" + ")";
                    } else {
                        sqlLocal += fieldNames.get(i) + " TEXT" + ")";
                    }
                } else {
                    sqlLocal += fieldNames.get(i) + " TEXT" + ",";
                }
                sql += sqlLocal;
            }
            createStatements.add(sql);

            String dropTableStatement = "DROP TABLE IF EXISTS " + CmsContract.getEndpointName(tableIds[j]);
            dropStatements.add(dropTableStatement);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // onCreate runs only when the database file does not exist yet. At that point
            // isFirstRun and isRibbonFirst become true and isFollowRun becomes false.
            SharedPreferences settings = context.getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE);
            settings.edit().putBoolean("isFirstRun", true).commit();
            settings.edit().putBoolean("isFollowRun", false).commit();
            settings.edit().putBoolean("isRibbonFirst", true).commit();



            for (String sql : createStatements) {
                db.execSQL(sql);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Rethrowing makes opening the database fail. SQLiteOpenHelper runs onCreate inside a
            // transaction, so tables created before the failure are rolled back.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
