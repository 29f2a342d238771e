// Stand-in for the Samsung Health SDK's HealthConnectionErrorResult (com.samsung.android.sdk.healthdata).
package com.samsung.android.sdk.healthdata;

import android.app.Activity;

public class HealthConnectionErrorResult {
    private final int errorCode;
    private final boolean resolution;

    public HealthConnectionErrorResult(int errorCode, boolean resolution) {
        this.errorCode = errorCode;
        this.resolution = resolution;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public boolean hasResolution() {
        return resolution;
    }

    /** The SDK shows the Health app's install, update or enable screen here; that app isn't on this machine, so nothing opens. */
    public void resolve(Activity activity) {
    }
}
