/*
 * Runs CmsProvider under Robolectric and reaches it only through a ContentResolver, as the app
 * does. One test inserts, queries, updates and deletes rows of endpoint 1. It checks the default
 * sort and that an update keeps the row's id. The other test registers an observer on a query's
 * cursor and checks that an insert on the same URI reaches it once the main looper runs.
 */
package com.renrania.mil.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import androidx.test.core.app.ApplicationProvider;

import app.cms.data.CmsContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CmsProviderTest {

    @Test
    public void storesQueriesUpdatesAndDeletesRowsOfAnEndpoint() {
        // The authority has to be the one in the URIs CmsContract builds, or the resolver finds no
        // provider for them.
        Robolectric.setupContentProvider(CmsProvider.class, "com.pnautomation.cms");
        ContentResolver resolver = ApplicationProvider.getApplicationContext().getContentResolver();
        Uri news = CmsContract.getEndpointUri(1);

        ContentValues older = new ContentValues();
        older.put("storyid", "a1");
        older.put("headline", "Older");
        older.put("storydate", "2026-01-01 10:00:00");
        // The returned URI ends in the new row's id, which ContentUris.parseId reads later to show
        // that an update keeps the same row.
        Uri row = resolver.insert(news, older);
        // Copies every column of older, then overrides the three that differ, so the two rows
        // differ only in id, headline and date.
        ContentValues newer = new ContentValues(older);
        newer.put("storyid", "a2");
        newer.put("headline", "Newer");
        // Both storydate strings are fixed-width year-first text, so sorting them as text also
        // sorts them by time. This row is a month later, so a newest-first sort puts it first.
        newer.put("storydate", "2026-02-01 10:00:00");
        resolver.insert(news, newer);

        try (Cursor c = resolver.query(news, null, null, null, null)) {
            assertEquals(2, c.getCount());
            c.moveToFirst(); // News sorts newest first by default
            assertEquals("Newer", c.getString(c.getColumnIndex("headline")));
        }

        ContentValues changed = new ContentValues();
        changed.put("headline", "Changed");
        // update returns the number of rows changed. A count of one shows the selection and its
        // argument reached the provider and matched only a1.
        assertEquals(1, resolver.update(news, changed, "storyid=?", new String[]{"a1"}));
        try (Cursor c = resolver.query(news, null, "storyid=?", new String[]{"a1"}, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("Changed", c.getString(c.getColumnIndex("headline")));
            assertEquals(ContentUris.parseId(row), c.getLong(c.getColumnIndex("_id")));
        }

        // After a2 is deleted only a1 is left, so an unfiltered query counts one row.
        assertEquals(1, resolver.delete(news, "storyid=?", new String[]{"a2"}));
        try (Cursor c = resolver.query(news, null, null, null, null)) {
            assertEquals(1, c.getCount());
        }
    }

    @Test
    public void aListOfAnEndpointIsToldOfARowInsertedThere() {
        Robolectric.setupContentProvider(CmsProvider.class, "com.pnautomation.cms");
        ContentResolver resolver = ApplicationProvider.getApplicationContext().getContentResolver();
        Uri news = CmsContract.getEndpointUri(1);
        // The flag is kept in an array because the anonymous observer can't assign a plain local
        // boolean, but it can set an array element that the test then reads.
        boolean[] told = {false};
        try (Cursor list = resolver.query(news, null, null, null, null)) {
            // The observer hangs on the cursor, so it fires only if the provider gave the cursor a
            // notification URI that the insert then notifies. With a null handler, onChange is
            // called directly.
            list.registerContentObserver(new android.database.ContentObserver(null) {
                @Override
                public void onChange(boolean selfChange) {
                    told[0] = true;
                }
            });
            ContentValues story = new ContentValues();
            story.put("storyid", "a1");
            resolver.insert(news, story);
            // Idling the main looper runs whatever the insert queued there, so the observer has
            // been called before the assert.
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            assertTrue(told[0]);
        }
    }
}
