/*
 * Maps the system's active network to a short type string, using the ConnectivityManager looked up
 * once when the object is built.
 */
package tv.cybenex.apollo;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells the kind of the active network connection.
 */
public class NetworkManager {

    private ConnectivityManager connectivityManager;

    public NetworkManager(Context context) {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * "none" without a connected network, else "wifi", "ethernet", "mobile" or "other".
     */
    public String getConnectionType() {
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // A network that is still connecting or has dropped counts as none, just as having no
        // active network does.
        if (info == null || !info.isConnected()) {
            return "none";
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "wifi";
            case ConnectivityManager.TYPE_ETHERNET:
                return "ethernet";
            case ConnectivityManager.TYPE_MOBILE:
                return "mobile";
            // Any other transport, such as Bluetooth or a VPN, is reported as other.
            default:
                return "other";
        }
    }
}
