/*
 * A single process-wide receiver for Wi-Fi state and network state broadcasts. init registers it
 * on the application context, and listeners can be added or removed at any time. onReceive
 * forwards each broadcast to every listener present when delivery starts.
 */
package tortenia.com.viidure.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Listens for the system's Wi-Fi state and network state broadcasts and hands them to the
 * listeners that are added.
 */
public class WifiStateMonitor extends BroadcastReceiver {

    public interface WifiStateListener {
        void onWifiStateChanged(int wifiState);

        void onNetworkStateChanged(NetworkInfo networkInfo);
    }

    private static final WifiStateMonitor INSTANCE = new WifiStateMonitor();
    /**
     * Copy-on-write, so each loop in onReceive walks a snapshot; an add or remove made by a
     * listener during delivery applies from the next broadcast.
     */
    private final List<WifiStateListener> listeners = new CopyOnWriteArrayList<>();

    public static WifiStateMonitor getInstance() {
        return INSTANCE;
    }

    public static void init(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        // Registered on the application context, so it stays registered beyond any one screen that
        // calls init.
        context.getApplicationContext().registerReceiver(INSTANCE, filter);
    }

    public void addListener(WifiStateListener listener) {
        // Duplicates are skipped, so a listener added twice still gets each event once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(WifiStateListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            // A broadcast without the extra is reported as WIFI_STATE_UNKNOWN.
            int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
            for (WifiStateListener listener : listeners) {
                listener.onWifiStateChanged(state);
            }
        } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            // A network broadcast without NetworkInfo is dropped, so listeners never receive null.
            if (info == null) {
                return;
            }
            for (WifiStateListener listener : listeners) {
                listener.onNetworkStateChanged(info);
            }
        }
    }
}
