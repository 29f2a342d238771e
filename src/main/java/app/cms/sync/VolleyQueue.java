package app.cms.sync;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class VolleyQueue {
    public RequestQueue requestQueue;
    public static Context appContext;
    public static VolleyQueue instance;

    public VolleyQueue(final Context context) {
        appContext = context;
        requestQueue = getRequestQueue();
    }

    /**
     * Only the first caller's context is kept; later contexts are ignored. The queue is built from
     * its application context.
     */
    public static synchronized VolleyQueue getInstance(final Context context) {
        if (null == instance) {
            instance = new VolleyQueue(context);
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(appContext.getApplicationContext());
        }
        return requestQueue;
    }
}
