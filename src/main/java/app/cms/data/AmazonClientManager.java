/*
 * Lazily builds a single DynamoDB client per manager and sorts service errors by their error code.
 * The client is authenticated through a Cognito caching credentials provider obtained from
 * AwsInitializer and pinned to US East 1. getClient creates the client on its first call and
 * returns that same instance on every later call. handleError does not touch the client and only
 * inspects the exception it is given.
 */
package app.cms.data;

import android.content.Context;
import android.util.Log;

import app.support.init.AwsInitializer;

import com.amazonaws.AmazonServiceException;
import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient;

public class AmazonClientManager {

    public Context context;

    public AmazonDynamoDBClient dynamoClient = null;



    public AmazonClientManager(Context context) {
        this.context = context;
    }

    public AmazonDynamoDBClient getClient() {

        if (dynamoClient == null) {
            // Initialize the credentials provider
            CognitoCachingCredentialsProvider credentialsProvider = AwsInitializer.credentialsProvider(
                    context,       // app context
                    "us-east-1:YOUR_IDENTITY_POOL_ID",   // Identity Pool ID
                    Regions.US_EAST_1, // Region
                    new ClientConfiguration()
            );

            dynamoClient = new AmazonDynamoDBClient(credentialsProvider);
            dynamoClient.setRegion(Region.getRegion(Regions.US_EAST_1));
            // This runs after setRegion, so any endpoint AwsInitializer applies is not replaced by
            // the region's default endpoint.
            AwsInitializer.endpoint(dynamoClient);
        }



        return dynamoClient;

    }

    public boolean handleError(AmazonServiceException ex) {
        Log.e("AmazonClientManager", "Error, wipeCredentialsOnAuthError called" + ex);

        // Returns true only when the code matches one of the listed authentication, validation or
        // service-availability codes. Any other code returns false; for example,
        // ThrottlingException gives false.
        if (ex.getErrorCode().equals("IncompleteSignature")
                || ex.getErrorCode().equals("InternalFailure")
                || ex.getErrorCode().equals("InvalidClientTokenId")
                || ex.getErrorCode().equals("OptInRequired")
                || ex.getErrorCode().equals("RequestExpired")
                || ex.getErrorCode().equals("ServiceUnavailable")
                || ex.getErrorCode().equals("AccessDeniedException")
                || ex.getErrorCode().equals("IncompleteSignatureException")
                || ex.getErrorCode().equals("MissingAuthenticationTokenException")
                || ex.getErrorCode().equals("ValidationException")
                || ex.getErrorCode().equals("InternalFailure")
                || ex.getErrorCode().equals("InternalServerError")) {
            return true;
        } else {
            return false;
        }
    }

}
