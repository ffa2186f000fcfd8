/*
 * Keeps one lazily created instance holding an application context and answers connectivity
 * questions through the system connectivity service; getInstance must run before
 * isNetworkAvailable can be called.
 */
package com.dorlerio.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected network, through a single shared instance.
 */
public class NetworkUtility {

    private static NetworkUtility instance;
    private Context context;

    private NetworkUtility(Context context) {
        // The application context is kept, so the static instance does not hold on to an activity.
        this.context = context.getApplicationContext();
    }

    public static NetworkUtility getInstance(Context context) {
        if (instance == null) {
            instance = new NetworkUtility(context);
        } else {
            // Later calls replace the stored context with the caller's application context.
            instance.context = context.getApplicationContext();
        }
        return instance;
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service counts as offline.
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives null, which also counts as offline; a network that exists but is
        // not yet connected gives false.
        return info != null && info.isConnected();
    }
}
