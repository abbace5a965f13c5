/*
 * Asks ConnectivityManager for the active network on every call, so each answer is a fresh
 * snapshot and nothing is cached. isNetworkAvailable is the static shortcut through the single
 * instance.
 */
package com.lanlatra.basic.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lanlatra.basic.app.App;

/**
 * Whether the device is online now.
 */
public final class NetworkMonitor {
    private static final NetworkMonitor instance = new NetworkMonitor();

    public static NetworkMonitor getInstance() {
        return instance;
    }

    public static boolean isNetworkAvailable() {
        return instance.getNetworkState().isAvailable();
    }

    public NetworkState getNetworkState() {
        ConnectivityManager manager = (ConnectivityManager) App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and no active network both count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // Only a network that is connected counts, not one still connecting.
        return new NetworkState(info != null && info.isConnected());
    }

    public static final class NetworkState {
        private final boolean available;

        NetworkState(boolean available) {
            this.available = available;
        }

        public boolean isAvailable() {
            return available;
        }
    }
}
