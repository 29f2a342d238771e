package app.cms.sync;

import android.content.Context;

import b.g.b.f_2;
import c.a.b.n;

public class VolleyQueue {
    public n requestQueue;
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

    public n getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = f_2.M(appContext.getApplicationContext());
        }
        return requestQueue;
    }
}
