/*
 * Answers whether a network is active and connected, asking the ConnectivityManager again on each
 * call rather than caching.
 */
package com.norvoria.adaravadan.Support;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has an active, connected network.
 */
public class ConnectionDetector {
    private Context mContext;

    public ConnectionDetector(Context context) {
        mContext = context;
    }

    public boolean IsInternetConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo is null when no network is active, which yields false rather than
        // an exception.
        return networkInfo != null && networkInfo.isConnected();
    }
}
