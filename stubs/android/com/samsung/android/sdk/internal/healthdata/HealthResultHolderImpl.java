// Stand-in for the Samsung Health SDK's result holder (com.samsung.android.sdk.internal.healthdata): gives
// the result to its listener on the looper it was made with, once both are there.
package com.samsung.android.sdk.internal.healthdata;

import android.os.Handler;
import android.os.Looper;

import com.samsung.android.sdk.healthdata.HealthResultHolder;

public class HealthResultHolderImpl<T extends HealthResultHolder.BaseResult> implements HealthResultHolder<T> {
    private final Handler handler;
    private T result;
    private ResultListener<T> listener;

    public HealthResultHolderImpl(Looper looper, HealthResultReceiver.ForwardAsync receiver) {
        this.handler = new Handler(looper);
    }

    @SuppressWarnings("unchecked")
    synchronized void setResult(HealthResultHolder.BaseResult result) {
        this.result = (T) result;
        deliver();
    }

    @Override
    public synchronized void setResultListener(ResultListener<T> listener) {
        this.listener = listener;
        deliver();
    }

    private void deliver() {
        if (result == null || listener == null) {
            return;
        }
        final T r = result;
        final ResultListener<T> l = listener;
        result = null;
        handler.post(new Runnable() {
            @Override
            public void run() {
                l.onResult(r);
            }
        });
    }
}
