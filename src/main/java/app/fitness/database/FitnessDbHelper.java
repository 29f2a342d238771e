/*
 * Builds and upgrades a local SQLite schema for fitness records. The constructor composes one
 * CREATE TABLE statement per name in ProviderContract.tableNames, picking each column list by
 * array index, and also copies a bundled asset file into the cache directory. SQLiteOpenHelper
 * calls onCreate the first time the database is opened; it runs those statements and adds a UNIT
 * table. onUpgrade adds UNIT and a set of push-up and goal columns to existing SetGoal_PFT and
 * Activity_PFT tables, each through addColumnIfMissing. In every generated table, each column
 * other than _id is TEXT except the last, which is DATETIME.
 */
package app.fitness.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import app.fitness.cft.ProviderContract;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class FitnessDbHelper extends SQLiteOpenHelper {

	/**
	 * File name passed to SQLiteOpenHelper, which resolves it inside the app's private database
	 * directory.
	 */
	public static final String DATABASE = "fitness.db";
	/**
	 * DB version to migrate on. When new columns are added, increment this so
	 * db specific upgrade queries are fired. Note: alter table scripts must be
	 * written into onUpgrade appropriately.
	 */
	public static final int DATABASE_VERSION = 3;

	/**
	 * Absolute path on external storage, computed once when the class loads: for a storage root R
	 * it is R/Database/fitness.db. The helper itself opens the database by DATABASE, not by this
	 * path.
	 */
	public static final String FITNESSDB = Environment
			.getExternalStorageDirectory()
			+ File.separator
			+ "Database"
			+ File.separator + DATABASE;

	/**
	 * Holds one entry per table name, in the same order as tableNames. onCreate reads it, so it
	 * must be complete before the first database open.
	 */
	public ArrayList<String> createStatements;

	/**
	 * No database is opened here; SQLiteOpenHelper waits for getWritableDatabase or
	 * getReadableDatabase, and only then calls onCreate, which reads the statements built below.
	 */
	public FitnessDbHelper(Context context) {
		super(context, DATABASE, null, DATABASE_VERSION);

		createStatements = new ArrayList<String>();

		for (int x = 0; x < ProviderContract.tableNames.length; x++) {
			String table = ProviderContract.tableNames[x];
			// Every statement starts with the _id key and a trailing comma, so the column loop
			// below only has to append name and type pieces.
			String sql = "CREATE TABLE " + table + " (" + "_id"
					+ " INTEGER PRIMARY KEY,";

			ArrayList<String> newTableColumnStatements = new ArrayList<String>();

			// Columns are chosen by the table's index in tableNames, not by its name, so
			// reordering that array gives tables different columns. Index 0 gets 26 columns, 1
			// gets 22, 2 gets 31 and 3 gets 25; any other index gets none.
			switch (x) {
			case 0:
				newTableColumnStatements.add("Age");
				newTableColumnStatements.add("Run_Time");
				newTableColumnStatements.add("Run_Total");
				newTableColumnStatements.add("Run_Time_min");

				newTableColumnStatements.add("Run_Time_sec");
				newTableColumnStatements.add("Run_Min");
				newTableColumnStatements.add("Run_Max");
				newTableColumnStatements.add("Min_Run");

				newTableColumnStatements.add("Max_Seek");
				newTableColumnStatements.add("PullUp");
				newTableColumnStatements.add("Pullup_Min");
				newTableColumnStatements.add("Pullup_Max");

				newTableColumnStatements.add("Pull_Progress");
				newTableColumnStatements.add("SitUp");
				newTableColumnStatements.add("Situp_Min");
				newTableColumnStatements.add("Situp_Max");

				newTableColumnStatements.add("Situp_Progress");
				newTableColumnStatements.add("PushUp");
				newTableColumnStatements.add("Push_Min");
				newTableColumnStatements.add("Push_Max");

				newTableColumnStatements.add("Push_Progress");
				newTableColumnStatements.add("Gender");
				newTableColumnStatements.add("Fitness_FJ");
				newTableColumnStatements.add("Fitness_Track");

				newTableColumnStatements.add("Score");
				newTableColumnStatements.add("Android_id");
				break;

			case 1:
				newTableColumnStatements.add("Age");
				newTableColumnStatements.add("Run_Time");
				newTableColumnStatements.add("Run_Total");
				newTableColumnStatements.add("Run_Min");
				newTableColumnStatements.add("Run_Max");
				newTableColumnStatements.add("Ammof_cft");
				newTableColumnStatements.add("Pullup_Min");
				newTableColumnStatements.add("Pullup_Max");
				newTableColumnStatements.add("Amof_progress");
				newTableColumnStatements.add("Manuf_cft");
				newTableColumnStatements.add("Situp_Min");
				newTableColumnStatements.add("Situp_Max");
				newTableColumnStatements.add("Manuf_progress");
				newTableColumnStatements.add("Gender");
				newTableColumnStatements.add("Score");
				newTableColumnStatements.add("Fitness_FJ");
				newTableColumnStatements.add("Fitness_Track");
				newTableColumnStatements.add("Minute_run");
				newTableColumnStatements.add("Second_run");
				newTableColumnStatements.add("Minute_mnuf");
				newTableColumnStatements.add("Seconds_manuf");
				newTableColumnStatements.add("Android_id");
				break;
			case 2:

				newTableColumnStatements.add("Score");
				newTableColumnStatements.add("Fitness_FJ");
				newTableColumnStatements.add("Class");
				newTableColumnStatements.add("DateTime");

				newTableColumnStatements.add("Run_Progress");
				newTableColumnStatements.add("Run_Time");
				newTableColumnStatements.add("Run_Min");
				newTableColumnStatements.add("Run_Max");

				newTableColumnStatements.add("Run_Percent");
				newTableColumnStatements.add("TotalRun");
				newTableColumnStatements.add("SeekMax_Run");
				newTableColumnStatements.add("PullUp");

				newTableColumnStatements.add("Amof_progress");
				newTableColumnStatements.add("Pullup_Min");
				newTableColumnStatements.add("Pullup_Max");
				newTableColumnStatements.add("Pull_Percent");

				newTableColumnStatements.add("TotalPull");
				newTableColumnStatements.add("SeekMax_Pull");
				newTableColumnStatements.add("SitUp");
				newTableColumnStatements.add("Situp_Progress");

				newTableColumnStatements.add("Situp_Max");
				newTableColumnStatements.add("Situp_Min");
				newTableColumnStatements.add("Situp_Percent");
				newTableColumnStatements.add("TotalSit");

				newTableColumnStatements.add("SeekMax_Situp");
				newTableColumnStatements.add("PushUp");
				newTableColumnStatements.add("Push_Progress");
				newTableColumnStatements.add("Push_Min");

				newTableColumnStatements.add("Push_Max");
				newTableColumnStatements.add("Push_Percent");
				newTableColumnStatements.add("Push_SeekMax");
				break;

			case 3:
				newTableColumnStatements.add("Score");
				newTableColumnStatements.add("Fitness_FJ");
				newTableColumnStatements.add("Class");
				newTableColumnStatements.add("DateTime");
				newTableColumnStatements.add("Run_Progress");
				newTableColumnStatements.add("Run_Time");
				newTableColumnStatements.add("Run_Min");
				newTableColumnStatements.add("Run_Max");
				newTableColumnStatements.add("Run_Percent");
				newTableColumnStatements.add("TotalRun");
				newTableColumnStatements.add("SeekMax_Run");
				newTableColumnStatements.add("Ammof_cft");
				newTableColumnStatements.add("Amof_progress");
				newTableColumnStatements.add("Pullup_Min");
				newTableColumnStatements.add("Pullup_Max");
				newTableColumnStatements.add("Pull_Percent");
				newTableColumnStatements.add("TotalPull");
				newTableColumnStatements.add("SeekMax_Pull");
				newTableColumnStatements.add("Manuf_cft");
				newTableColumnStatements.add("Manuf_progress");
				newTableColumnStatements.add("Situp_Min");
				newTableColumnStatements.add("Situp_Max");
				newTableColumnStatements.add("Situp_Percent");
				newTableColumnStatements.add("TotalSit");
				newTableColumnStatements.add("SeekMax_Situp");

				break;
			}

			// the last column is typed DATETIME and closes the statement
			for (int y = 0; y < newTableColumnStatements.size(); y++) {
				// For index 1, with 22 columns, y runs from 0 to 21. Values 0 to 20 append pieces
				// such as "Age TEXT,", and y = 21 appends "Android_id DATETIME)". Indexes 2 and 3
				// also have a column named DateTime, which is TEXT because it is not last.
				if (y == newTableColumnStatements.size() - 1) {
					sql = sql.concat(newTableColumnStatements.get(y)
							+ " DATETIME");
					sql = sql.concat(")");
				} else {
					sql = sql.concat(newTableColumnStatements.get(y)
							+ " TEXT");
					sql = sql.concat(",");
				}
			}
			createStatements.add(sql);
		}

		InputStream is = null;
		FileOutputStream fos = null;

		try {

			is = context.getAssets().open("fitness_score_new.db");
			// Copies the bundled asset fitness_score_new.db byte for byte into a file of the same
			// name in the cache directory. FileOutputStream without append truncates, so each
			// construction of the helper rewrites the copy.
			File f = new File(context.getCacheDir(), "fitness_score_new.db");
			fos = new FileOutputStream(f);

			// Reads up to 1024 bytes at a time and writes only the count that read returned, so
			// the last partial chunk adds no stray bytes; read returns -1 at end of stream.
			byte[] buffer = new byte[1024];
			int length = 0;
			while ((length = is.read(buffer)) != -1) {
				fos.write(buffer, 0, length);
			}
		} catch (Exception e) {
			// A missing asset or a write error is printed and construction goes on; the schema
			// statements are already built by this point.
			e.printStackTrace();
		} finally {
			// Each stream is closed in its own try, so a failure closing the input still lets the
			// output be closed. The null checks cover an open that threw before assignment.
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
			}
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.database.sqlite.SQLiteOpenHelper#onCreate(android.database.sqlite
	 * .SQLiteDatabase)
	 */

	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			// Runs the statements in list order. An exception from any one of them stops the rest,
			// including UNIT, and is only printed.
			for (String s : createStatements) {
				db.execSQL(s);
			}
			// AUTOINCREMENT keeps SQLite from reusing a unitid after rows are deleted. The columns
			// are the same as in the IF NOT EXISTS form used by onUpgrade.
			db.execSQL("CREATE TABLE UNIT( unitid INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "latitude REAL,longitude REAL,unitLocation VARCHAR,unitName VARCHAR,unitType VARCHAR)");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.database.sqlite.SQLiteOpenHelper#onUpgrade(android.database.sqlite
	 * .SQLiteDatabase, int, int)
	 */

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Every step runs for any older version, with no check of oldVersion. A table or column
		// already present in the old schema is left as it is.
		if (newVersion > oldVersion) {
			// IF NOT EXISTS makes this statement do nothing where UNIT is already present.
			String createUnitTable = "CREATE TABLE IF NOT EXISTS UNIT( unitid INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "latitude REAL,longitude REAL,unitLocation VARCHAR,unitName VARCHAR,unitType VARCHAR)";
			db.execSQL(createUnitTable);
			// Each ALTER adds a TEXT column with DEFAULT 0, so rows that already exist read 0 in
			// the new column.
			String sqlMinRun = "ALTER TABLE SetGoal_PFT ADD COLUMN Min_Run TEXT DEFAULT 0";
			String sqlMaxSeek = "ALTER TABLE SetGoal_PFT ADD COLUMN Max_Seek TEXT DEFAULT 0";
			String sqlPullProgress = "ALTER TABLE SetGoal_PFT ADD COLUMN Pull_Progress TEXT DEFAULT 0";
			String sqlPushUP = "ALTER TABLE SetGoal_PFT ADD COLUMN PushUp TEXT DEFAULT 0";
			String sqlPushMin = "ALTER TABLE SetGoal_PFT ADD COLUMN Push_Min TEXT DEFAULT 0";
			String sqlPushMax = "ALTER TABLE SetGoal_PFT ADD COLUMN Push_Max TEXT DEFAULT 0";
			String sqlPushProgress = "ALTER TABLE SetGoal_PFT ADD COLUMN Push_Progress TEXT DEFAULT 0";
			String colActPftPush = "ALTER TABLE Activity_PFT ADD COLUMN PushUp TEXT DEFAULT 0";
			String colActPftPushProgress = "ALTER TABLE Activity_PFT ADD COLUMN Push_Progress TEXT DEFAULT 0";
			String colActPftPushMin = "ALTER TABLE Activity_PFT ADD COLUMN Push_Min TEXT DEFAULT 0";
			String colActPftPushMax = "ALTER TABLE Activity_PFT ADD COLUMN Push_Max TEXT DEFAULT 0";
			String colActPftPushPercent = "ALTER TABLE Activity_PFT ADD COLUMN Push_Percent TEXT DEFAULT 0";
			String colActPftPushSeekMax = "ALTER TABLE Activity_PFT ADD COLUMN Push_SeekMax TEXT DEFAULT 0";
			// Each column is checked before its ALTER runs, because SQLite has no ADD COLUMN IF
			// NOT EXISTS and rejects a column name that is already present.
			addColumnIfMissing(db, "SetGoal_PFT", "Min_Run", sqlMinRun);
			addColumnIfMissing(db, "SetGoal_PFT", "Max_Seek", sqlMaxSeek);
			addColumnIfMissing(db, "SetGoal_PFT", "Pull_Progress", sqlPullProgress);
			addColumnIfMissing(db, "SetGoal_PFT", "PushUp", sqlPushUP);
			addColumnIfMissing(db, "SetGoal_PFT", "Push_Min", sqlPushMin);
			addColumnIfMissing(db, "SetGoal_PFT", "Push_Max", sqlPushMax);
			addColumnIfMissing(db, "SetGoal_PFT", "Push_Progress", sqlPushProgress);
			addColumnIfMissing(db, "Activity_PFT", "PushUp", colActPftPush);
			addColumnIfMissing(db, "Activity_PFT", "Push_Progress", colActPftPushProgress);
			addColumnIfMissing(db, "Activity_PFT", "Push_Min", colActPftPushMin);
			addColumnIfMissing(db, "Activity_PFT", "Push_Max", colActPftPushMax);
			addColumnIfMissing(db, "Activity_PFT", "Push_Percent", colActPftPushPercent);
			addColumnIfMissing(db, "Activity_PFT", "Push_SeekMax", colActPftPushSeekMax);

		}
	}

	/**
	 * Probes the table's columns with a query that returns no rows: the cursor from SELECT * ...
	 * LIMIT 0 still carries every column name, and getColumnIndex gives -1 for a name not among
	 * them. The table name is concatenated rather than bound because SQL parameters cannot stand
	 * for a table name. rawQuery throws if the table does not exist.
	 */
	private static void addColumnIfMissing(SQLiteDatabase db, String table,
			String column, String sql) {
		Cursor c = db.rawQuery("SELECT * FROM " + table + " LIMIT 0", null);
		try {
			if (c.getColumnIndex(column) != -1) {
				return;
			}
		} finally {
			// The cursor is closed on both the early return and the fall-through, before execSQL
			// runs.
			c.close();
		}
		db.execSQL(sql);
	}

}
