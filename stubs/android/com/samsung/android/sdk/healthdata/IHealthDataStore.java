// Stand-in for the Samsung Health SDK's connection to the health data store (com.samsung.android.sdk.healthdata).
package com.samsung.android.sdk.healthdata;

import android.os.RemoteException;

public interface IHealthDataStore {
    IDataResolver getIDataResolver() throws RemoteException;
}
