// Stand-in for the Samsung Health SDK's result receiver (com.samsung.android.sdk.internal.healthdata):
// ForwardAsync hands a result to the holder that waits for it.
package com.samsung.android.sdk.internal.healthdata;

import com.samsung.android.sdk.healthdata.HealthResultHolder;

public class HealthResultReceiver {

    public static class ForwardAsync {
        public HealthResultHolderImpl resultHolder;

        public void send(HealthResultHolder.BaseResult result) {
            resultHolder.setResult(result);
        }
    }
}
