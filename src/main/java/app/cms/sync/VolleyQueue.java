/*
 * Keeps one process-wide Volley RequestQueue, created lazily by getInstance from the first
 * caller's application context.
 */
package app.cms.sync;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

public class VolleyQueue {
    public RequestQueue requestQueue;
    public static Context appContext;
    public static VolleyQueue instance;

    public VolleyQueue(final Context context) {
        // Storing the application context means no Activity is held; the static appContext is what
        // getRequestQueue builds from.
        appContext = context.getApplicationContext();
        requestQueue = getRequestQueue();
    }

    /**
     * Only the first context matters; later calls return the same instance whatever context they
     * pass.
     */
    public static synchronized VolleyQueue getInstance(final Context context) {
        if (null == instance) {
            instance = new VolleyQueue(context);
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // Java system property stub.server (e.g. http://127.0.0.1:PORT), when set, sends every
            // request to that server instead of its own host, keeping the path and query.
            final String stubServer = System.getProperty("stub.server");
            requestQueue = stubServer == null ? Volley.newRequestQueue(appContext.getApplicationContext())
                    : Volley.newRequestQueue(appContext.getApplicationContext(), new HurlStack(
                            url -> stubServer + url.replaceFirst("^[A-Za-z]+://[^/?#]*", "")));
        }
        return requestQueue;
    }
}
