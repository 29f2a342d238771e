package c.f.a.app;

import android.content.Context;
import android.util.Log;

import app.cms.data.CmsContract;
import app.support.init.AwsInitializer;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;

import java.util.concurrent.Executors;

/**
 * Owns the Cognito-backed credentials provider and starts an identity fetch when built.
 */
public class IdentityManager {

    /**
     * An interface for the callback handler for the identity ID fetch.
     */
    public interface IdentityCallback {
        /**
         * Fetched identity ID.
         *
         * @param value the identity ID
         */
        void onIdentityId(String value);

        /**
         * Called when an error happens fetching the identity id.
         *
         * @param exception the underlying exception.
         */
        void handleError(Exception exception);
    }




    public static final String TAG = "d";
    public final Context context;
    public final ClientConfiguration configuration;
    public final IdentityManager.CognitoProvider credentialsProvider;                                                     // Cognito Interface

    /**
     * Constructor for the identity manager.
     *
     * @param context the application context
     */
    public IdentityManager(Context context, ClientConfiguration config) {
        Executors.newFixedThreadPool(2);
        Log.d(TAG, "IdentityManager init");
        this.context = context;
        this.configuration = config;
        // The delegate must be set before the background task below starts, since IdentityTask
        // reads it; that startup fetch has no callback, so only its errors are logged.
        this.credentialsProvider = new IdentityManager.CognitoProvider();
        // setup the credentials provider
        this.credentialsProvider.delegate = AwsInitializer.credentialsProvider(
                context,
                "COGNITO_IDENTITY_POOL_ID",
                CmsContract.awsRegion, config);

        //fetch the identity ID from Cognito
        new Thread(new IdentityTask(this, null)).start();
    }

    /**
     * Forwards both AWSCredentialsProvider calls to delegate, so delegate must be assigned before
     * either is used.
     */
    public class CognitoProvider implements AWSCredentialsProvider {
        public CognitoCachingCredentialsProvider delegate;

        @Override
        public AWSCredentials getCredentials() {
            return delegate.getCredentials();
        }

        @Override
        public void refresh() {
            delegate.refresh();
        }
    }

}
