/*
 * Reports whether Wi-Fi or mobile data is connected or still connecting, using
 * ConnectivityManager's per-type NetworkInfo lookups.
 */
package com.norratec.lib;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtils {
    public static boolean isNetworkConnected(Context context) {
        // Records 1 for Wi-Fi and 2 for mobile, but only zero versus non-zero decides the result;
        // with Wi-Fi disconnected and mobile CONNECTING it becomes 2, so true.
        int statusNet = 0;
        ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Either may be null on devices without it.
        NetworkInfo netInfo_wifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo netInfo_mobile = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (netInfo_wifi != null) {
            NetworkInfo.State state = netInfo_wifi.getState();
            if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
                statusNet = 1;
            }
        }
        // Mobile is checked only when Wi-Fi did not already count.
        if (statusNet == 0 && netInfo_mobile != null) {
            NetworkInfo.State state2 = netInfo_mobile.getState();
            if (state2 == NetworkInfo.State.CONNECTED || state2 == NetworkInfo.State.CONNECTING) {
                statusNet = 2;
            }
        }
        if (statusNet != 0) {
            return true;
        }
        return false;
    }
}
