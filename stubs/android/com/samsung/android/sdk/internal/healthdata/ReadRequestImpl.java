// Stand-in for the Samsung Health SDK's read request (com.samsung.android.sdk.internal.healthdata).
package com.samsung.android.sdk.internal.healthdata;

import com.samsung.android.sdk.healthdata.HealthDataResolver;

/**
 * Not Parcelable here, unlike the SDK's request.
 */
public class ReadRequestImpl implements HealthDataResolver.ReadRequest {
    public final String dataType;
    public final String[] properties;
    public final HealthDataResolver.Filter filter;

    public ReadRequestImpl(String dataType, String[] properties, HealthDataResolver.Filter filter) {
        this.dataType = dataType;
        this.properties = properties;
        this.filter = filter;
    }
}
