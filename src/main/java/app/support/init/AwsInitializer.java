package app.support.init;

import android.content.Context;

import com.amazonaws.AmazonWebServiceClient;
import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.AnonymousAWSCredentials;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.cognitoidentity.AmazonCognitoIdentityClient;
import com.google.firebase.FirebaseApp;

/**
 * Start-up for the push and AWS clients. Every AWS client the app builds (Cognito identity, SNS,
 * DynamoDB) goes through endpoint(...): when the Java system property stub.server is set
 * (e.g. http://127.0.0.1:PORT) the client is sent there, else it keeps AWS's own endpoint.
 */
public class AwsInitializer {

    /**
     * Sets up the default Firebase app the device token comes from, once per process. Without
     * Firebase settings in the resources Firebase only logs that it has none.
     */
    public static void initialize(Context context) {
        if (FirebaseApp.getApps(context).isEmpty()) {
            FirebaseApp.initializeApp(context);
        }
    }

    /** Points the client at stub.server when that property is set; call after setRegion. */
    public static <T extends AmazonWebServiceClient> T endpoint(T client) {
        String stub = System.getProperty("stub.server");
        if (stub != null && !stub.isEmpty()) {
            client.setEndpoint(stub);
        }
        return client;
    }

    /** A Cognito credentials provider for the pool, whose identity client goes where endpoint(...) says. */
    public static CognitoCachingCredentialsProvider credentialsProvider(Context context, String identityPoolId,
                                                                        Regions region, ClientConfiguration config) {
        AmazonCognitoIdentityClient identityClient = new AmazonCognitoIdentityClient(new AnonymousAWSCredentials(), config);
        identityClient.setRegion(Region.getRegion(region));
        return new CognitoCachingCredentialsProvider(context, null, identityPoolId, null, null,
                endpoint(identityClient), null);
    }
}
