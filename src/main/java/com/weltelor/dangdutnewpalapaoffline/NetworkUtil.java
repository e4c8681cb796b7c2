package com.weltelor.dangdutnewpalapaoffline;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The network policy of the cache: downloads and deletes need a connection, and the cache tasks
 * start queued downloads only on Wi-Fi. Callers pass no Context, so AudioCacheService hands its
 * own to setContext when it is created; before that no network is reported.
 */
public final class NetworkUtil {

    private static Context context;

    private NetworkUtil() {
    }

    static void setContext(Context appContext) {
        context = appContext.getApplicationContext();
    }

    private static NetworkInfo activeNetwork() {
        if (context == null) return null;
        return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    }

    /**
     * True when a network is connected.
     */
    public static boolean isAvailable() {
        NetworkInfo network = activeNetwork();
        return network != null && network.isConnected();
    }

    /**
     * True when the connected network is Wi-Fi.
     */
    public static boolean isOnWifi() {
        NetworkInfo network = activeNetwork();
        return network != null && network.isConnected() && network.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
