// Stand-in for the Samsung Health SDK's HealthResultHolder (com.samsung.android.sdk.healthdata).
package com.samsung.android.sdk.healthdata;

public interface HealthResultHolder<T extends HealthResultHolder.BaseResult> {

    class BaseResult {
    }

    interface ResultListener<T extends BaseResult> {
        void onResult(T result);
    }

    void setResultListener(ResultListener<T> listener);
}
