// Stand-in for the Samsung Health SDK's HealthDataStore (com.samsung.android.sdk.healthdata), which no
// registry serves. An in-process store: it connects at once, and reads are answered from the records
// that whoever runs it put in with putRecord.
package com.samsung.android.sdk.healthdata;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.samsung.android.sdk.internal.healthdata.HealthResultReceiver;
import com.samsung.android.sdk.internal.healthdata.ReadRequestImpl;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HealthDataStore {

    public interface ConnectionListener {
        void onConnected();

        void onConnectionFailed(HealthConnectionErrorResult error);

        void onDisconnected();
    }

    static final Map<String, List<ContentValues>> records = new LinkedHashMap<>();
    static final List<Object[]> observers = new ArrayList<>();

    public final Context context;
    private final ConnectionListener listener;

    public HealthDataStore(Context context, ConnectionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** Connects; the listener hears of it on the main thread, as from a service. */
    public void connectService() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onConnected();
            }
        });
    }

    /** Disconnects; the in-process store holds no connection to release. */
    public void disconnectService() {
    }

    /** Puts a record of a data type into the store and tells that type's observers. */
    public static synchronized void putRecord(String dataType, ContentValues values) {
        List<ContentValues> list = records.get(dataType);
        if (list == null) {
            list = new ArrayList<>();
            records.put(dataType, list);
        }
        list.add(new ContentValues(values));
        for (Object[] entry : observers) {
            if (dataType.equals(entry[0])) {
                ((HealthDataObserver) entry[1]).dispatchChange(dataType);
            }
        }
    }

    static synchronized List<ContentValues> recordsOf(String dataType) {
        List<ContentValues> list = records.get(dataType);
        return list == null ? new ArrayList<ContentValues>() : new ArrayList<>(list);
    }

    public static IHealthDataStore getInterface(final HealthDataStore store) {
        return new IHealthDataStore() {
            @Override
            public IDataResolver getIDataResolver() {
                return new IDataResolver() {
                    @Override
                    public void readData(String packageName, HealthResultReceiver.ForwardAsync receiver, ReadRequestImpl request) {
                        List<ContentValues> rows = new ArrayList<>();
                        for (ContentValues row : recordsOf(request.dataType)) {
                            if (request.filter == null || request.filter.matches(row)) {
                                rows.add(row);
                            }
                        }
                        receiver.send(new HealthDataResolver.ReadResult(request.properties, rows));
                    }
                };
            }
        };
    }
}
