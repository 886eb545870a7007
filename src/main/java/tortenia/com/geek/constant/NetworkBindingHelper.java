package tortenia.com.geek.constant;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.util.Log;

public class NetworkBindingHelper {

    private static final String TAG = "NetworkBindingHelper";
    /**
     * Set only in onAvailable and cleared only in unbindNetwork; it is the sole source for
     * isNetworkBound.
     */
    private static Network currentBoundNetwork;

    /**
     * Starts true and is reset to true in onLost, so it reads true whenever no Wi-Fi network has
     * been reported unvalidated.
     */
    private static boolean sIsValidated = true;

    public static boolean issIsValidated() {
        return sIsValidated;
    }
    /**
     * Binds the current process to a specific WiFi network.
     * This forces all traffic from the app to go through the specified network.
     *
     * @param context Application context.
     */
    public static void bindToLocalWifi(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without a ConnectivityManager nothing is requested and the binding stays unchanged.
        if (connectivityManager == null) return;

        // Create a NetworkRequest to find a WiFi network
        NetworkRequest request = new NetworkRequest.Builder()
        .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        .build();

        // Request the network and register a callback
        connectivityManager.requestNetwork(request, new ConnectivityManager.NetworkCallback() {

            @Override
            public void onAvailable(Network network) {
                Log.d(TAG, "WiFi network available. Binding to this network.");
                // When the network is available, bind the process to it
                connectivityManager.bindProcessToNetwork(network);

                // Capabilities can be null if the network vanished right after onAvailable; that
                // case counts as not validated.
                NetworkCapabilities caps = connectivityManager.getNetworkCapabilities(network);
                sIsValidated = caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
                Log.e(TAG, "WiFi network available.  isValidated  : " + sIsValidated);
                // Store the currently bound network
                currentBoundNetwork = network;
            }

            @Override
            public void onCapabilitiesChanged(Network network, NetworkCapabilities capabilities) {
                // Check whether the network has validated internet connectivity
                sIsValidated = capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
                Log.e(TAG, "WiFi  onCapabilitiesChanged .  isValidated  : " + sIsValidated);
            }

            @Override
            public void onUnavailable() {
                Log.e(TAG, "WiFi network not available.");
            }

            @Override
            public void onLost(Network network) {
                Log.w(TAG, "WiFi network lost.");
                // unbind the network when it is lost.
                unbindNetwork(context);
                // Reset after unbinding so a lost network does not leave the flag stuck at false.
                sIsValidated = true;
            }
        });
    }

    /**
     * Unbinds the process from the currently bound network,
     * restoring default network behavior.
     *
     * @param context Application context.
     */
    public static void unbindNetwork(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Passing null clears any process binding, so traffic follows the system default network
        // again.
        connectivityManager.bindProcessToNetwork(null);
        currentBoundNetwork = null;
        Log.d(TAG, "Network unbound. Default system network restored.");
    }

    /**
     * Check if the app is currently bound to a specific network.
     */
    public static boolean isNetworkBound() {
        // Only reflects onAvailable and unbindNetwork, not whether the bound network still carries
        // traffic.
        return currentBoundNetwork != null;
    }
}
