// Stand-in for the Samsung Health SDK's data resolver interface (com.samsung.android.sdk.healthdata).
package com.samsung.android.sdk.healthdata;

import android.os.RemoteException;

import com.samsung.android.sdk.internal.healthdata.HealthResultReceiver;
import com.samsung.android.sdk.internal.healthdata.ReadRequestImpl;

public interface IDataResolver {
    void readData(String packageName, HealthResultReceiver.ForwardAsync receiver, ReadRequestImpl request) throws RemoteException;
}
