/*
 * Maps one item of a DynamoDB table for the mobile DynamoDB mapper. Its two string fields form the
 * item's composite primary key, which the mapper reads through the annotated getters and writes
 * through the setters.
 */
package com.amazonaws.models.nosql;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBAttribute;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBHashKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBRangeKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBTable;

@DynamoDBTable(tableName = "marinessns-mobilehub-2039416586-PFTCFTData3")

public class PFTCFTData3DO {
    private String _tranactionDateTime;
    private String _transactionid;

    /**
     * Partition key: the mapper needs it set before it can save or load an item.
     */
    @DynamoDBHashKey(attributeName = "tranactionDateTime")
    @DynamoDBAttribute(attributeName = "tranactionDateTime")
    public String getTranactionDateTime() {
        return _tranactionDateTime;
    }

    public void setTranactionDateTime(final String _tranactionDateTime) {
        this._tranactionDateTime = _tranactionDateTime;
    }
    /**
     * Sort key: items that share a tranactionDateTime are told apart by this string.
     */
    @DynamoDBRangeKey(attributeName = "transactionid")
    @DynamoDBAttribute(attributeName = "transactionid")
    public String getTransactionid() {
        return _transactionid;
    }

    public void setTransactionid(final String _transactionid) {
        this._transactionid = _transactionid;
    }

}
