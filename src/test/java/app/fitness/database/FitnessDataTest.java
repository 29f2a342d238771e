/*
 * Checks the fitness score database in three ways: the read-only score copy that constructing
 * FitnessDbHelper leaves in the cache directory, an upgrade from a version-2 database that already
 * has some of the newer columns, and a goal row written and read back through fitness_dbProvider.
 * The points helper reads one cell as an int from the first row a where clause matches. It fails
 * the test if no row matches.
 */
package app.fitness.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.test.core.app.ApplicationProvider;

import app.fitness.cft.ProviderContract;

import com.renrania.mil.fitness_provider.fitness_dbProvider;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FitnessDataTest {

    /**
     * Columns are picked by position because each age band and sex has its own column. The cell is
     * read as a string and parsed, so a cell that is not a plain integer throws
     * NumberFormatException.
     */
    private static int points(SQLiteDatabase db, String table, String where, int column) {
        try (Cursor c = db.query(table, null, where, null, null, null, null)) {
            // An unmatched where clause fails here rather than yielding a default, so a missing
            // score row shows up as a failure.
            assertTrue(c.moveToFirst());
            return Integer.parseInt(c.getString(column));
        }
    }

    /** Columns as the goal screens read them: reps tables male 1-8, female 9-16; time tables one later. */
    @Test
    public void scoreTablesCopiedByTheHelperGivePointsPerBandAndSex() {
        Context context = ApplicationProvider.getApplicationContext();
        // Only the constructor is called. The test relies on it having written
        // fitness_score_new.db into the cache directory, which is then opened directly rather than
        // through the helper.
        new FitnessDbHelper(context);
        File copy = new File(context.getCacheDir(), "fitness_score_new.db");
        // Opened read-only so the checks cannot change the copy the helper made.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(copy.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY);
        // Male 21-25 (column 2): 5 pull-ups is the minimum (40), 23 the maximum (100).
        assertEquals(40, points(db, "PftPullup", "Reps='5'", 2));
        assertEquals(100, points(db, "PftPullup", "Reps='23'", 2));
        // Female 21-25 (column 10): 3 to 11 pull-ups.
        assertEquals(40, points(db, "PftPullup", "Reps='3'", 10));
        // Run: male 16-20 at sea level 27:40 is 40 points, 18:00 is 100; at altitude 27:40 scores higher.
        assertEquals(40, points(db, "PftRun", "seconds='1660'", 2));
        assertEquals(100, points(db, "PftRun", "seconds='1080'", 2));
        // For altitude only an ordering is asserted: the same 27:40 time must earn more than the
        // sea-level minimum of 40.
        assertTrue(points(db, "PftRunAltitude", "seconds='1660'", 2) > 40);
        // Female 16-20 (column 10) at 21:00 is her maximum.
        assertEquals(100, points(db, "PftRun", "seconds='1260'", 10));
        db.close();
    }

    @Test
    public void upgradeOverASchemaThatAlreadyHasSomeOfTheNewColumnsKeepsTheGoal() {
        Context context = ApplicationProvider.getApplicationContext();
        // The old schema is written straight into the file the helper opens, so the helper finds
        // an existing database instead of creating one.
        File path = context.getDatabasePath(FitnessDbHelper.DATABASE);
        path.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(path, null);
        // SetGoal_PFT has Min_Run but no Push_Max, so the upgrade has to add only the missing
        // columns and keep the existing column and its data.
        old.execSQL("CREATE TABLE SetGoal_PFT (_id INTEGER PRIMARY KEY, Age TEXT, Min_Run TEXT)");
        old.execSQL("CREATE TABLE Activity_PFT (_id INTEGER PRIMARY KEY, Score TEXT, PushUp TEXT)");
        old.execSQL("CREATE TABLE UNIT( unitid INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "latitude REAL,longitude REAL,unitLocation VARCHAR,unitName VARCHAR,unitType VARCHAR)");
        old.execSQL("INSERT INTO SetGoal_PFT (Age, Min_Run) VALUES ('30', '1680')");
        // Version 2 makes SQLiteOpenHelper treat the file as older than its own version, so it
        // calls the upgrade step on open instead of onCreate.
        old.setVersion(2);
        // Closed so the helper opens the file fresh.
        old.close();
        SQLiteDatabase db = new FitnessDbHelper(context).getWritableDatabase();
        try (Cursor c = db.query("SetGoal_PFT", null, null, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("1680", c.getString(c.getColumnIndex("Min_Run")));
            // Push_Max did not exist before. Reading "0" shows that the upgrade added it with a
            // zero value and kept the row.
            assertEquals("0", c.getString(c.getColumnIndex("Push_Max")));
        }
        db.close();
    }

    @Test
    public void providerStoresAndReadsAGoalRow() {
        // Registers the provider with Robolectric under this authority so that resolver calls for
        // it are answered.
        Robolectric.setupContentProvider(fitness_dbProvider.class, "com.renrania.mil");
        ContentResolver resolver = ApplicationProvider.getApplicationContext().getContentResolver();
        ContentValues goal = new ContentValues();
        goal.put("Age", "30");
        goal.put("Gender", "Female");
        goal.put("Score", "250");
        // The insert and the query use the same tableUri(0), so the row read back is the one just
        // written.
        resolver.insert(ProviderContract.tableUri(0), goal);
        // Filtering by a bound Gender argument checks that the provider passes the selection and
        // its arguments through.
        try (Cursor c = resolver.query(ProviderContract.tableUri(0), null, "Gender=?", new String[]{"Female"}, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("30", c.getString(c.getColumnIndex("Age")));
            assertEquals("250", c.getString(c.getColumnIndex("Score")));
        }
    }
}
