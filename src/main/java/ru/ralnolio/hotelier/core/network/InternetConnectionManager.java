/*
 * Reports whether the device has any connected network by asking the system connectivity service
 * for every network it knows and checking each one's connection state.
 */
package ru.ralnolio.hotelier.core.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;

/**
 * Check internet connection
 */

public class InternetConnectionManager {

    public static boolean isConnected(Context context) {
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                Network[] networks = cm.getAllNetworks();
                if (networks != null) {
                    // Returns on the first connected network. A null context, a missing service, a
                    // null or empty network array, or no connected entry all end in false.
                    for (Network n : networks) {
                        NetworkInfo nInfo = cm.getNetworkInfo(n);
                        if (nInfo != null && nInfo.isConnected()) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }
}
