// Stand-in for the Samsung Health SDK's HealthDataService (com.samsung.android.sdk.healthdata): the flag
// the app sets once it has checked its application context.
package com.samsung.android.sdk.healthdata;

public class HealthDataService {
    public static boolean initialized;
}
