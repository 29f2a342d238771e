// Stand-in for the Samsung Health SDK's HealthDataObserver (com.samsung.android.sdk.healthdata): told of
// each record put into the store for the data type it observes.
package com.samsung.android.sdk.healthdata;

import android.os.Handler;
import android.os.Looper;

public abstract class HealthDataObserver {
    private final Handler handler;

    public HealthDataObserver(Handler handler) {
        this.handler = handler != null ? handler : new Handler(Looper.getMainLooper());
    }

    public abstract void onChange(String dataTypeName);

    /**
     * Ignores the store: observers join one static list for all stores, while the SDK registers
     * them with the given store.
     */
    public static void addObserver(HealthDataStore store, String dataType, HealthDataObserver observer) {
        synchronized (HealthDataStore.class) {
            HealthDataStore.observers.add(new Object[]{dataType, observer});
        }
    }

    public static void removeObserver(HealthDataStore store, HealthDataObserver observer) {
        synchronized (HealthDataStore.class) {
            for (int i = HealthDataStore.observers.size() - 1; i >= 0; i--) {
                if (HealthDataStore.observers.get(i)[1] == observer) {
                    HealthDataStore.observers.remove(i);
                }
            }
        }
    }

    void dispatchChange(final String dataType) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                onChange(dataType);
            }
        });
    }
}
