package c.f.a.app;

import android.util.Log;

import app.messaging.util.AppUtils;

/**
 * Fetches the Cognito identity id off the main thread and reports the id, or the failure, on the
 * main thread.
 */
public class IdentityTask implements Runnable {

    public final IdentityManager manager;
    public final IdentityManager.IdentityCallback callback;
    public Exception error;

    @Override
    public void run() {

        String identityId = null;
        try {
            identityId = manager.credentialsProvider.delegate.getIdentityId();
        } catch (Exception e) {
            error = e;
            Log.e(IdentityManager.TAG, e.getMessage(), e);
        } finally {
            // Runs in finally so the callback hears back whether or not the fetch threw; with a
            // null callback the result is dropped.
            if (callback != null) {
                //notify about the identity value on the main thread
                final String finIdentityId = identityId;
                AppUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // An error wins; onIdentityId is called only when the fetch did not throw.
                        if (error != null) {
                            callback.handleError(error);
                            return;
                        }
                        callback.onIdentityId(finIdentityId);
                    }
                });
            }
        }
    }

    /**
     * Constructor for the get identity task.
     *
     * @param manager  the AWS identity manager instance
     * @param callback callback to notify the identity value
     */
    public IdentityTask(IdentityManager manager, IdentityManager.IdentityCallback callback) {
        this.manager = manager;
        this.callback = callback;
        this.error = null;
    }
}
