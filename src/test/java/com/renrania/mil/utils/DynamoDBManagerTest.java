/*
 * Checks DynamoDBManager's high-performer queries against a local server started for each test
 * from the files under stubs/data/aws. Before each test, the server's URL goes into the
 * stub.server system property and PftFragment.dbHelper gets a new AmazonClientManager. After each
 * test, both the property and the server are undone. Scores go in through insertHighPergormer and
 * come back through getHighPerformerList and HighPerforemrAverage.
 */
package com.renrania.mil.utils;

import static org.junit.Assert.assertEquals;

import androidx.test.core.app.ApplicationProvider;

import app.cms.data.AmazonClientManager;
import app.fitness.cft.PftFragment;

import aws.AwsServer;

import java.io.File;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The high-performer rules of DynamoDBManager over the scores in the DynamoDB stand-in's table. */
@RunWith(RobolectricTestRunner.class)
public class DynamoDBManagerTest {

    private AwsServer server;

    @Before
    public void startServer() throws Exception {
        server = AwsServer.start(new File("stubs/data/aws"), 0);
        System.setProperty("stub.server", server.url());
        // A new client manager is made for each test, after the property already names this test's
        // server.
        PftFragment.dbHelper = new AmazonClientManager(ApplicationProvider.getApplicationContext());
    }

    @After
    public void stopServer() {
        // Clearing the property and stopping the server keep one test's server from being seen by
        // the next.
        System.clearProperty("stub.server");
        server.stop();
    }

    private static void saveScore(String date, int pftCft, int mock, int topScore) {
        DynamoDBManager.ddbPftcft score = new DynamoDBManager.ddbPftcft();
        score.setTranactionDateTime(date);
        score.settransactionid("device_PFT_Ad_");
        score.setisPFTCFT(pftCft);
        score.setisMock(mock);
        score.setTopScore(topScore);
        DynamoDBManager.insertHighPergormer(score);
    }

    @Test
    public void highPerformersAreScoresOf280OrMoreOfTheAskedTestAndMode() {
        // Of these six scores, only 281, 290 and 280 have isPFTCFT 1, mock 0 and at least 280. The
        // 279 is one short, the 300 is a mock and the 299 has isPFTCFT 0.
        saveScore("Dec 01, 2026 08:00:00 AM", 1, 0, 281);
        saveScore("Dec 02, 2026 08:00:00 AM", 1, 0, 290);
        saveScore("Dec 03, 2026 08:00:00 AM", 1, 0, 280);
        saveScore("Dec 06, 2026 08:00:00 AM", 1, 0, 279);
        saveScore("Dec 04, 2026 08:00:00 AM", 1, 1, 300);
        saveScore("Dec 05, 2026 08:00:00 AM", 0, 0, 299);

        ArrayList<DynamoDBManager.ddbPftcft> list = DynamoDBManager.getHighPerformerList("1", "0");

        assertEquals(3, list.size());
        // (281 + 290 + 280) / 3 = 851 / 3 = 283.67, and 283 is expected, so the average is cut
        // down, not rounded.
        assertEquals(283, DynamoDBManager.HighPerforemrAverage("1", "0"));
        assertEquals(299, DynamoDBManager.HighPerforemrAverage("0", "0"));
        // No score has isPFTCFT 0 with mock 1, so an empty set must give 0 rather than fail.
        assertEquals(0, DynamoDBManager.HighPerforemrAverage("0", "1"));
    }

    @Test
    public void aTableMadeByCreateTableTakesTheScoresSaved() {
        // Removing the table from the server's map first means createTable really has to build it.
        // The saved score then shows the new table takes writes and answers the list query.
        server.tables.remove("marinessns-mobilehub-2039416586-PFTCFTData3");
        DynamoDBManager.createTable();
        saveScore("Dec 01, 2026 08:00:00 AM", 1, 0, 281);
        assertEquals(1, DynamoDBManager.getHighPerformerList("1", "0").size());
    }
}
