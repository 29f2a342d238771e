package com.renrania.mil.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import app.cms.data.AmazonClientManager;
import app.fitness.cft.PftFragment;

import aws.AwsServer;

import com.amazonaws.services.dynamodbv2.model.AttributeDefinition;
import com.amazonaws.services.dynamodbv2.model.CreateTableRequest;
import com.amazonaws.services.dynamodbv2.model.KeySchemaElement;
import com.amazonaws.services.dynamodbv2.model.KeyType;
import com.amazonaws.services.dynamodbv2.model.ProvisionedThroughput;
import com.amazonaws.services.dynamodbv2.model.ScalarAttributeType;
import com.google.gson.JsonObject;
import com.renrania.mil.FeedbackActivity;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Feedback and fitness scores stored through DynamoDBManager in the DynamoDB stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DynamoDBManagerTest {

    private AwsServer server;

    @Before
    public void startServer() throws Exception {
        server = AwsServer.start(0);
        System.setProperty("stub.server", server.url());
        Context context = ApplicationProvider.getApplicationContext();
        PftFragment.dbHelper = new AmazonClientManager(context);
        FeedbackActivity.feedbackSender = new AmazonClientManager(context);
    }

    @After
    public void stopServer() {
        System.clearProperty("stub.server");
        server.stop();
    }

    /** The tables exist on AWS before the app runs; here the test makes them, keyed as the app's items are. */
    private void createTable(String name, String hash, String range) {
        PftFragment.dbHelper.getClient().createTable(new CreateTableRequest().withTableName(name)
                .withKeySchema(new KeySchemaElement(hash, KeyType.HASH), new KeySchemaElement(range, KeyType.RANGE))
                .withAttributeDefinitions(new AttributeDefinition(hash, ScalarAttributeType.S),
                        new AttributeDefinition(range, ScalarAttributeType.S))
                .withProvisionedThroughput(new ProvisionedThroughput(1L, 1L)));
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
    public void feedbackIsStored() {
        createTable("FeedbackForm", "Name", "Date");
        DynamoDBManager.FeedbackItem item = new DynamoDBManager.FeedbackItem();
        item.setName("Ann");
        item.setDate("Dec 16, 2026");
        item.setFeedback("Works well");
        item.setAppRating("5");

        DynamoDBManager.insertFeedback(item);

        JsonObject stored = server.tables.get("FeedbackForm").items.values().iterator().next();
        assertEquals("Works well", stored.getAsJsonObject("Feedback").get("S").getAsString());
        assertEquals("5", stored.getAsJsonObject("AppRating").get("S").getAsString());
    }

    @Test
    public void highPerformersAreScoresOver280OfTheAskedTestAndMode() {
        createTable("marinessns-mobilehub-2039416586-PFTCFTData3", "tranactionDateTime", "transactionid");
        saveScore("Dec 01, 2026 08:00:00 AM", 1, 0, 281);
        saveScore("Dec 02, 2026 08:00:00 AM", 1, 0, 290);
        saveScore("Dec 03, 2026 08:00:00 AM", 1, 0, 280);
        saveScore("Dec 04, 2026 08:00:00 AM", 1, 1, 300);
        saveScore("Dec 05, 2026 08:00:00 AM", 0, 0, 299);

        ArrayList<DynamoDBManager.ddbPftcft> list = DynamoDBManager.getHighPerformerList("1", "0");

        assertEquals(2, list.size());
        assertEquals(285, DynamoDBManager.HighPerforemrAverage("1", "0"));
        assertEquals(299, DynamoDBManager.HighPerforemrAverage("0", "0"));
        assertEquals(0, DynamoDBManager.HighPerforemrAverage("0", "1"));
    }
}
