/*
 * Lazily created singleton that registers a default-network callback with the system
 * ConnectivityManager and passes each change on to every listener as an Event. The static
 * isConnected is answered by a same-named class in another package, not by this callback.
 */
package app.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;

import com.lanlatra.basic.app.App;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells its listeners when the default network comes and goes.
 */
public final class NetworkMonitor {
    /**
     * Volatile so that the double-checked locking in getInstance hands out only a fully built
     * monitor.
     */
    private static volatile NetworkMonitor instance;
    /**
     * Copy-on-write, because the system may call back on another thread while addListener runs;
     * iterating needs no lock.
     */
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    private NetworkMonitor() {
        manager().registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                notifyListeners(true);
            }

            @Override
            public void onLost(Network network) {
                notifyListeners(false);
            }
        });
    }

    public static NetworkMonitor getInstance() {
        // The first check skips the lock once the instance exists; the second check, made under
        // the lock, stops two threads from both building a monitor.
        if (instance == null) {
            synchronized (NetworkMonitor.class) {
                if (instance == null) {
                    instance = new NetworkMonitor();
                }
            }
        }
        return instance;
    }

    public static boolean isConnected() {
        return com.lanlatra.basic.network.NetworkMonitor.isNetworkAvailable();
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    /**
     * Only changes after a listener is added reach it; there is no replay of the current state.
     */
    private void notifyListeners(boolean connected) {
        Event event = new Event(connected);
        for (Listener listener : listeners) {
            listener.onChanged(event);
        }
    }

    private static ConnectivityManager manager() {
        return (ConnectivityManager) App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public interface Listener {
        void onChanged(Event event);
    }

    public static final class Event {
        private final boolean connected;

        Event(boolean connected) {
            this.connected = connected;
        }

        public boolean isConnected() {
            return connected;
        }
    }
}
