/*
 * Reports whether the device has a network connection by asking the system connectivity service
 * for its active network.
 */
package com.lornetor.icecreamrecipes.image;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected network.
 */
public final class NetworkUtils {

    private NetworkUtils() {
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A null active network counts as offline, as does a network that exists but is not
        // connected.
        return info != null && info.isConnected();
    }
}
