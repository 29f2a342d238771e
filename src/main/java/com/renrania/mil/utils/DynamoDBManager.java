/*
 * Reads and writes fitness test score records, user feedback and push notification history in
 * DynamoDB through the AWS SDK's object mapper. The nested classes map item attributes through
 * annotations on their getters, and the static methods below save, scan or manage the tables with
 * them. Every method fetches its client from a static helper held by another class, so that helper
 * must be set before any call here. Service errors are either logged or passed to the helper's
 * handleError, and the scan methods then return null. createTable, getTestTableStatus and cleanUp
 * build, inspect and remove the score table.
 */
package com.renrania.mil.utils;

import android.util.Log;

import app.fitness.cft.PftFragment;

import com.amazonaws.AmazonServiceException;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBAttribute;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBHashKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMapper;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBRangeKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBScanExpression;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBTable;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.PaginatedList;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient;
import com.amazonaws.services.dynamodbv2.model.AttributeDefinition;
import com.amazonaws.services.dynamodbv2.model.AttributeValue;
import com.amazonaws.services.dynamodbv2.model.CreateTableRequest;
import com.amazonaws.services.dynamodbv2.model.DeleteTableRequest;
import com.amazonaws.services.dynamodbv2.model.DescribeTableRequest;
import com.amazonaws.services.dynamodbv2.model.KeySchemaElement;
import com.amazonaws.services.dynamodbv2.model.KeyType;
import com.amazonaws.services.dynamodbv2.model.ProvisionedThroughput;
import com.amazonaws.services.dynamodbv2.model.ResourceNotFoundException;
import com.amazonaws.services.dynamodbv2.model.ScalarAttributeType;
import com.amazonaws.services.dynamodbv2.model.TableDescription;
import com.renrania.mil.FeedbackActivity;
import com.renrania.mil.NotificationHistoryActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Database utilities for PFT/CFT scores, feedback and notification history
 */
public class DynamoDBManager {

    /**
     * Log tag shared by every Log call in this class.
     */
    private static final String TAG = "DynamoDBManager";

    /**
     * User preference object table
     */
    @DynamoDBTable(tableName = "marinessns-mobilehub-2039416586-PFTCFTData3")
    public static class UserPreference {

        //Hash key
        private int userNo;
        private String colorTheme;
        private String firstName;
        private String lastName;
        /**
         * These flags are Boolean wrappers rather than primitives, so an unset flag stays null
         * instead of defaulting to false.
         */
        private Boolean autoLogin;
        private Boolean silent;
        private Boolean vibrate;

        @DynamoDBAttribute(attributeName = "colorTheme")
        public String getColorTheme() {
            return colorTheme;
        }

        public void setColorTheme(final String colorTheme) {
            this.colorTheme = colorTheme;
        }

        @DynamoDBAttribute(attributeName = "firstName")
        public String getFirstName() {
            return firstName;
        }

        public void setFirstName(final String firstName) {
            this.firstName = firstName;
        }

        @DynamoDBAttribute(attributeName = "lastName")
        public String getLastName() {
            return lastName;
        }

        public void setLastName(final String lastName) {
            this.lastName = lastName;
        }

        /**
         * userNo is a primitive int hash key, so an object saved without a call to setUserNo is
         * stored under key 0.
         */
        @DynamoDBHashKey(attributeName = "userNo")
        public int getUserNo() {
            return userNo;
        }

        public void setUserNo(final int userNo) {
            this.userNo = userNo;
        }

        @DynamoDBAttribute(attributeName = "autoLogin")
        public Boolean isAutoLogin() {
            return autoLogin;
        }

        public void setAutoLogin(final Boolean autoLogin) {
            this.autoLogin = autoLogin;
        }

        @DynamoDBAttribute(attributeName = "silent")
        public Boolean isSilent() {
            return silent;
        }

        public void setSilent(final Boolean silent) {
            this.silent = silent;
        }

        @DynamoDBAttribute(attributeName = "vibrate")
        public Boolean isVibrate() {
            return vibrate;
        }

        public void setVibrate(final Boolean vibrate) {
            this.vibrate = vibrate;
        }
    }

    /**
     * Maps the score items of the table also named on UserPreference, keyed by the string pair
     * tranactionDateTime (hash) and transactionid (range). getTableDescription creates the table
     * with exactly these two string keys, so renaming either key here without changing it there
     * makes saves fail to match the schema.
     */
    @DynamoDBTable(tableName = "marinessns-mobilehub-2039416586-PFTCFTData3")
    public static class ddbPftcft {
        private String tranactionDateTime;
        private String transactionid;
        /**
         * isPFTCFT and isMock are stored as numbers and matched by exact equality in
         * getHighPerformerList's filter.
         */
        private int isPFTCFT;
        private int isMock;
        private int runScore;
        private int pullAmmoScore;
        private int crunchManufScore;
        private int runValue;
        private int pullAmmoValue;
        private int crunchManufValue;
        /**
         * Score fields are primitive ints, so any score never set is saved as 0 rather than left
         * absent.
         */
        private int topScore;
        private int scoreClass;

        /**
         * Together with the transactionid range key this identifies one item; saving another
         * object with the same pair writes onto that item instead of adding a new one.
         */
        @DynamoDBHashKey(attributeName = "tranactionDateTime")
        public String getTranactionDateTime() {
            return tranactionDateTime;
        }

        public void setTranactionDateTime(String value) {
            this.tranactionDateTime = value;
        }

        @DynamoDBRangeKey(attributeName = "transactionid")
        public String gettransactionid() {
            return transactionid;
        }

        public void settransactionid(String value) {
            this.transactionid = value;
        }

        @DynamoDBAttribute(attributeName = "isPFTCFT")
        public int getisPFTCFT() {
            return isPFTCFT;
        }

        public void setisPFTCFT(int value) {
            this.isPFTCFT = value;
        }

        @DynamoDBAttribute(attributeName = "isMock")
        public int getisMock() {
            return isMock;
        }

        public void setisMock(int value) {
            this.isMock = value;
        }

        @DynamoDBAttribute(attributeName = "runScore")
        public int getRunScore() {
            return runScore;
        }

        public void setRunScore(int value) {
            this.runScore = value;
        }

        @DynamoDBAttribute(attributeName = "pullAmmoScore")
        public int getPullAmmoScore() {
            return pullAmmoScore;
        }

        public void setPullAmmoScore(int value) {
            this.pullAmmoScore = value;
        }

        @DynamoDBAttribute(attributeName = "crunchManufScore")
        public int getCrunchManufScore() {
            return crunchManufScore;
        }

        public void setCrunchManufScore(int value) {
            this.crunchManufScore = value;
        }

        @DynamoDBAttribute(attributeName = "runValue")
        public int getRunValue() {
            return runValue;
        }

        public void setRunValue(int value) {
            this.runValue = value;
        }

        @DynamoDBAttribute(attributeName = "pullAmmoValue")
        public int getpullAmmoValue() {
            return pullAmmoValue;
        }

        public void setpullAmmoValue(int value) {
            this.pullAmmoValue = value;
        }

        @DynamoDBAttribute(attributeName = "crunchManufValue")
        public int getcrunchManufValue() {
            return crunchManufValue;
        }

        public void setcrunchManufValue(int value) {
            this.crunchManufValue = value;
        }

        /**
         * The stored attribute is "TopScore" with a capital T, not the field name, and
         * getHighPerformerList's filter expression must use this exact spelling.
         */
        @DynamoDBAttribute(attributeName = "TopScore")
        public int getTopScore() {
            return topScore;
        }

        public void setTopScore(int value) {
            this.topScore = value;
        }

        @DynamoDBAttribute(attributeName = "ScoreClass")
        public int getScoreClass() { return scoreClass; }

        public void setScoreClass(int value) { this.scoreClass = value; }

    }

    /**
     * Feedback items live in their own table, keyed by Name (hash) and Date (range), and are
     * written through insertFeedback with a client from FeedbackActivity.
     */
    @DynamoDBTable(tableName = "FeedbackForm")
    public static class FeedbackItem {
        private String AppPlatform;
        private String AppRating;
        private String AppVersion;
        private String Date;
        private String DeviceType;
        private String Email;
        private String Feedback;
        private String Manufacture;
        private String Name;
        private String OS;

        @DynamoDBAttribute(attributeName = "AppPlatform")
        public String getAppPlatform() {
            return AppPlatform;
        }

        public void setAppPlatform(String appPlatform) {
            this.AppPlatform = appPlatform;
        }

        @DynamoDBAttribute(attributeName = "AppRating")
        public String getAppRating() {
            return AppRating;
        }

        public void setAppRating(String appRating) {
            this.AppRating = appRating;
        }

        @DynamoDBAttribute(attributeName = "AppVersion")
        public String getAppVersion() {
            return AppVersion;
        }

        public void setAppVersion(String appVersion) {
            this.AppVersion = appVersion;
        }

        @DynamoDBRangeKey(attributeName = "Date")
        public String getDate() {
            return Date;
        }

        public void setDate(String date) {
            this.Date = date;
        }

        @DynamoDBAttribute(attributeName = "DeviceType")
        public String getDeviceType() {
            return DeviceType;
        }

        public void setDeviceType(String deviceType) {
            this.DeviceType = deviceType;
        }

        @DynamoDBAttribute(attributeName = "Email")
        public String getEmail() {
            return Email;
        }

        public void setEmail(String email) {
            this.Email = email;
        }

        @DynamoDBAttribute(attributeName = "Feedback")
        public String getFeedback() {
            return Feedback;
        }

        public void setFeedback(String feedback) {
            this.Feedback = feedback;
        }

        @DynamoDBAttribute(attributeName = "Manufacture")
        public String getManufacture() {
            return Manufacture;
        }

        public void setManufacture(String manufacture) {
            this.Manufacture = manufacture;
        }

        /**
         * Two submissions with the same Name and Date share one key, so the later save writes onto
         * the earlier item.
         */
        @DynamoDBHashKey(attributeName = "Name")
        public String getName() {
            return Name;
        }

        public void setName(String name) {
            this.Name = name;
        }

        @DynamoDBAttribute(attributeName = "OS")
        public String getOS() {
            return OS;
        }

        public void setOS(String os) {
            this.OS = os;
        }
    }

    /**
     * Notification items are only read here, through the isSchedule filter in Notificationsdata.
     */
    @DynamoDBTable(tableName = "pushNotificationHistory")
    public static class NotificationHistory {

        private String Message;
        private String Id;
        private String DateTime;
        private int Category;

        /**
         * isSchedule is stored as a number, so Notificationsdata's numeric placeholder compares
         * against it directly.
         */
        @DynamoDBAttribute(attributeName = "isSchedule")
        public int getIsSchedule() {
            return isSchedule;
        }

        public void setIsSchedule(int schedule) {
            isSchedule = schedule;
        }

        private int isSchedule;

        @DynamoDBAttribute(attributeName = "Message")
        public String getMessage() {
            return Message;
        }

        public void setMessage(String message) {
            this.Message = message;
        }

        @DynamoDBAttribute(attributeName = "Id")
        public String getId() {
            return Id;
        }

        public void setId(String id) {
            this.Id = id;
        }

        @DynamoDBAttribute(attributeName = "DateTime")
        public String getDateTime() {
            return DateTime;
        }

        public void setDateTime(String dateTime) {
            this.DateTime = dateTime;
        }

        @DynamoDBAttribute(attributeName = "Category")
        public int getCategory() {
            return Category;
        }

        public void setCategory(int category) {
            this.Category = category;
        }
    }

    /**
     * Creates the table.
     */
    public static void createTable() {
        // createTable only sends the request and returns. The table is not usable until its status
        // becomes ACTIVE, so callers should poll getTestTableStatus before writing. A rejected
        // request, for example when the table already exists, goes to handleError.
        Log.d(TAG, "Create table called");
        // If PftFragment.dbHelper is still null this throws a NullPointerException, which the
        // catch below does not cover.
        final AmazonDynamoDBClient ddb = PftFragment.dbHelper.getClient();

        CreateTableRequest request = getTableDescription();
        try {
            Log.d(TAG, "Sending Create table request");
            ddb.createTable(request);
            Log.d(TAG, "Create request response successfully recieved");
        } catch (AmazonServiceException ex) {
            Log.e(TAG, "Error sending create table request", ex);
            PftFragment.dbHelper.handleError(ex);
        }
    }

    /**
     * Delete the table.
     */
    public static void cleanUp() {
        // Deletes the whole score table with all its items. UserPreference names the same table,
        // so its items go too, and createTable must run again before any later insert.
        final AmazonDynamoDBClient ddb = PftFragment.dbHelper.getClient();

        DeleteTableRequest deleteTableRequest = new DeleteTableRequest()
                .withTableName(("marinessns-mobilehub-2039416586-PFTCFTData3"));
        try {
            ddb.deleteTable(deleteTableRequest);
        } catch (AmazonServiceException ex) {
            PftFragment.dbHelper.handleError(ex);
        }
    }

    /**
     * Retrieves all PFT/CFT score records.
     */
    public static ArrayList<ddbPftcft> getUserList() {
        final AmazonDynamoDBClient ddb = PftFragment.dbHelper.getClient();

        final DynamoDBMapper mapper = new DynamoDBMapper(ddb);

        final DynamoDBScanExpression scanExpression = new DynamoDBScanExpression();
        try {
            // PaginatedList fetches further pages lazily while it is iterated, so copying it
            // inside this try loads every page here and lets a paging failure reach the catch.
            PaginatedList<ddbPftcft> result = mapper.scan(
                    ddbPftcft.class, scanExpression);
            ArrayList<ddbPftcft> pftList = new ArrayList<ddbPftcft>();
            for (ddbPftcft item : result) {
                pftList.add(item);
            }
            // An empty table gives an empty list, while null below means a service error, so
            // callers must check for both.
            return pftList;
        } catch (AmazonServiceException ex) {
            PftFragment.dbHelper.handleError(ex);
        }
        return null;
    }

    /**
     * Inserts a PFT/CFT score record into db
     */
    public static void insertHighPergormer(ddbPftcft item) {
        final AmazonDynamoDBClient ddb = PftFragment.dbHelper.getClient();

        final DynamoDBMapper mapper = new DynamoDBMapper(ddb);
        try {
            // save writes the item under its tranactionDateTime and transactionid keys, replacing
            // the stored attributes of any item that already has that pair.
            mapper.save(item);
            Log.d(TAG, "Users inserted");
        } catch (AmazonServiceException ex) {
            Log.e(TAG, "Error inserting users");
            PftFragment.dbHelper.handleError(ex);
        }
    }

    /**
     * Inserts feedback information into db.
     */
    public static void insertFeedback(FeedbackItem item) {
        // This uses FeedbackActivity's client rather than PftFragment's. A failure is only logged
        // and the method returns normally either way, so the caller cannot tell whether the save
        // succeeded.
        final AmazonDynamoDBClient ddb = FeedbackActivity.feedbackSender.getClient();

        final DynamoDBMapper mapper = new DynamoDBMapper(ddb);
        try {
            mapper.save(item);
            Log.d(TAG, "Users inserted");
        } catch (AmazonServiceException ex) {
            Log.e(TAG, "Error inserting users");
        }
    }

    /**
     * Returns the status of the PFT/CFT table, or an empty string if it is unavailable
     */
    public static String getTestTableStatus() {
        try {
            final AmazonDynamoDBClient client = PftFragment.dbHelper.getClient();
            DescribeTableRequest request = new DescribeTableRequest()
                    .withTableName("marinessns-mobilehub-2039416586-PFTCFTData3");

            TableDescription tableInfo = client.describeTable(request).getTable();
            // The status is one of DynamoDB's table states such as CREATING, ACTIVE, DELETING or
            // UPDATING, and a null status is turned into an empty string.
            return tableInfo.getTableStatus() != null ? tableInfo.getTableStatus() : "";

        } catch (ResourceNotFoundException e) {
            // ResourceNotFoundException is a subclass of AmazonServiceException, so this catch
            // must stay above the broader one or the code will not compile. A missing table
            // returns an empty string without going to handleError.
            return "";
        } catch (AmazonServiceException ex) {
            PftFragment.dbHelper.handleError(ex);
        }
        return "";
    }

    /**
     * Sets up the description of the PFT/CFT table
     */
    private static CreateTableRequest getTableDescription() {
        // These values become the table's provisioned throughput: 10 read units and 5 write units.
        int readCapacityUnits = 10;
        int writeCapacityUnits = 5;

        //Key Schema
        final KeySchemaElement tranactionDateTime = new KeySchemaElement()
                .withAttributeName("tranactionDateTime").withKeyType(KeyType.HASH);
        // The key names and their hash/range roles must match the @DynamoDBHashKey and
        // @DynamoDBRangeKey annotations on ddbPftcft.
        final KeySchemaElement transactionid = new KeySchemaElement()
                .withAttributeName("transactionid").withKeyType(KeyType.RANGE);

        //Attribute definitions
        final AttributeDefinition tranactionDateTimeAttribute = new AttributeDefinition()
                .withAttributeName("tranactionDateTime").withAttributeType(ScalarAttributeType.S);
        // Only the key attributes are defined, because DynamoDB needs definitions just for key
        // attributes. Score attributes are added freely by each save.
        final AttributeDefinition transactionidAttribute = new AttributeDefinition()
                .withAttributeName("transactionid").withAttributeType(ScalarAttributeType.S);

        final ProvisionedThroughput provisionedThroughput = new ProvisionedThroughput()
                .withReadCapacityUnits((long) readCapacityUnits).withWriteCapacityUnits((long) writeCapacityUnits);

        return new CreateTableRequest()
                .withTableName(("marinessns-mobilehub-2039416586-PFTCFTData3"))
                .withKeySchema(tranactionDateTime, transactionid)
                .withAttributeDefinitions(tranactionDateTimeAttribute, transactionidAttribute).withProvisionedThroughput(provisionedThroughput);
    }

    /**
     * Scans for records whose top score is 280 or more (the uploaded ones) and that match the given isPFTCFT and isMock
     * values. Returns null on a service error.
     */
    public static ArrayList<ddbPftcft> getHighPerformerList(String isPFTCFTValue, String isMockValue) {
        final AmazonDynamoDBClient ddb = PftFragment.dbHelper.getClient();

        final DynamoDBMapper mapper = new DynamoDBMapper(ddb);

        final DynamoDBScanExpression scanExpression = new DynamoDBScanExpression();
        try {
            HashMap<String, AttributeValue> eav = new HashMap<String, AttributeValue>();
            // The placeholders are bound as numbers (withN) because TopScore, isPFTCFT and isMock
            // are stored as numbers, and a string-typed value would never compare equal.
            eav.put(":val", new AttributeValue().withN("280"));
            // Both arguments must be numeric text, for example "1" or "0". They are passed
            // unchanged as the number values for isPFTCFT and isMock.
            eav.put(":pftval", new AttributeValue().withN(isPFTCFTValue));
            eav.put(":mockVal", new AttributeValue().withN(isMockValue));
            // The filter keeps only items whose TopScore is 280 or more and whose
            // isPFTCFT and isMock match the arguments. Scan applies the filter after reading, so
            // every item in the table is still read.
            PaginatedList<ddbPftcft> result1 = mapper.scan(
                    ddbPftcft.class,new DynamoDBScanExpression()
                            .withFilterExpression("TopScore >= :val  AND isPFTCFT = :pftval AND isMock = :mockVal")
                            .withExpressionAttributeValues(eav));
            // The copy forces every lazily loaded page to be read inside the try, as in
            // getUserList.
            ArrayList<ddbPftcft> pftList = new ArrayList<ddbPftcft>();
            for (ddbPftcft item : result1) {
                pftList.add(item);
            }
            return pftList;
        } catch (AmazonServiceException ex) {
            PftFragment.dbHelper.handleError(ex);
        }
        return null;
    }
    /**
     * Returns the integer mean TopScore of the records matched by getHighPerformerList. A service
     * error (null list) and an empty match both give 0. Integer division drops the remainder: for
     * scores 290, 300 and 285 the sum is 875, and 875 / 3 gives 291.
     */
    public static int HighPerforemrAverage(String isPFTCFTValue, String isMockValue) {
        ArrayList<DynamoDBManager.ddbPftcft> highPerformerList = DynamoDBManager.getHighPerformerList(isPFTCFTValue,isMockValue);
        int result = 0;
        if (highPerformerList != null && highPerformerList.size() > 0) {
            for (ddbPftcft row : highPerformerList) {
                // The loop reads the topScore field directly, which holds the same value as
                // getTopScore.
                result += row.topScore;
            }
            // The size check above guarantees this never divides by zero.
            result = result / highPerformerList.size();
        }
        return result;
    }

    /**
     * Scans the notification history table and returns the items whose numeric isSchedule equals
     * the argument, for example "1" matching items stored with isSchedule 1. Returns an empty list
     * when nothing matches and null after a service error.
     */
    public static ArrayList<NotificationHistory> Notificationsdata(String isPFTCFTValue) {
        // The client comes from NotificationHistoryActivity.dbHelper, which must already be set,
        // and errors below go to that same helper.
        final AmazonDynamoDBClient ddb = NotificationHistoryActivity.dbHelper.getClient();

        final DynamoDBMapper mapper = new DynamoDBMapper(ddb);

        final DynamoDBScanExpression scanExpression = new DynamoDBScanExpression();
        try {
            HashMap<String, AttributeValue> eav = new HashMap<String, AttributeValue>();
            // The argument is bound as a number, so it must be numeric text; it is compared only
            // against isSchedule.
            eav.put(":isSchedule", new AttributeValue().withN(isPFTCFTValue));
            PaginatedList<NotificationHistory> result1 = mapper.scan(
                    NotificationHistory.class, new DynamoDBScanExpression()
                            .withFilterExpression("isSchedule = :isSchedule")
                            .withExpressionAttributeValues(eav));
            ArrayList<NotificationHistory> pftList = new ArrayList<NotificationHistory>();
            // Iterating here makes the PaginatedList load every page inside the try, so paging
            // errors also reach the catch.
            for (DynamoDBManager.NotificationHistory item : result1) {
                pftList.add(item);
            }
            return pftList;
        } catch (AmazonServiceException ex) {
            NotificationHistoryActivity.dbHelper.handleError(ex);
        }
        return null;
    }
}
