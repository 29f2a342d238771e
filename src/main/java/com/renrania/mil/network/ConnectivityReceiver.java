/*
 * On API 23 and above, looks up the active network's capabilities each time the broadcast arrives
 * and checks whether it runs over Wi-Fi or cellular. Below API 23 the intent is ignored.
 */
package com.renrania.mil.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Build;

public class ConnectivityReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            android.net.Network network = connMgr.getActiveNetwork();
            NetworkCapabilities networkCapabilities = connMgr.getNetworkCapabilities(network);
            // no active network
            if (networkCapabilities == null) {
                // Returning here keeps hasTransport from being called on a null capabilities
                // object.
                return;
            }
            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            } else networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
        }
    }
}
