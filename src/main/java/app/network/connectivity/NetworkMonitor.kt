/*
 * Watches Wi-Fi and cellular connectivity through ConnectivityManager callbacks in one of two
 * modes. One forwards raw events as integer codes; the other calls a no-argument function only
 * when overall availability changes. Either watch method stores both callbacks in shared fields
 * and registers them, and unregisterCallbacks removes whichever are set and clears the fields. The
 * availability and pending flags are shared by the availability-mode callbacks.
 */
package app.network.connectivity

import android.content.Context
import android.net.ConnectivityManager
import android.net.ConnectivityManager.NetworkCallback
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest

class NetworkMonitor(context: Context) {

    private var cellularCallback: NetworkCallback? = null
    private var wifiCallback: NetworkCallback? = null
    private var wifiPending = false
    private var cellularPending = false
    private val connectivityManager: ConnectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    /**
     * Both flags start true, so the first onAvailable after registering does not notify; only a
     * return after a loss does.
     */
    private var wifiAvailable = true
    private var cellularAvailable = true

    private class NetworkCellularCallback constructor(private val onNetworkChange: ((Int) -> Unit)) : NetworkCallback() {

        override fun onAvailable(network: Network) {
            super.onAvailable(network)
            // Cellular events report 2 when available and 3 when lost, while the Wi-Fi callback
            // uses 0 and 1, so one handler can tell all four apart.
            onNetworkChange(2)
        }

        override fun onLost(network: Network) {
            super.onLost(network)
            onNetworkChange(3)
        }
    }

    private class NetworkWifiCallback constructor(private val onNetworkChange: ((Int) -> Unit)) : NetworkCallback() {

        override fun onAvailable(network: Network) {
            super.onAvailable(network)
            onNetworkChange(0)
        }

        override fun onLost(network: Network) {
            super.onLost(network)
            onNetworkChange(1)
        }
    }

    /**
     * Listen for and emit changes in network connectivity
     *
     * unregisterCallbacks() should be called in the shutdown function ot the calling object
     */
    fun watchNetworkChanges(onNetworkChange: ((Int) -> Unit)) {

        // Each request matches only networks with that transport, so a device with both transports
        // fires each callback separately.
        val cellular = NetworkRequest.Builder()
            .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
            .build()

        val wifi = NetworkRequest.Builder()
            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            .build()

        cellularCallback = NetworkCellularCallback(onNetworkChange)
        wifiCallback = NetworkWifiCallback(onNetworkChange)

        connectivityManager.registerNetworkCallback(wifi, wifiCallback!!)
        connectivityManager.registerNetworkCallback(cellular, cellularCallback!!)
    }

    /**
     * Listen for and emit changes in network connectivity. This should only be used if the calling
     * object is architected to emit network availability changes instead of network callbacks.
     *
     * unregisterCallbacks() should be called in the shutdown function ot the calling object
     */
    fun watchNetworkAvailability(onNetworkChange: (() -> Unit)) {

        val cellular = NetworkRequest.Builder()
            .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
            .build()

        val wifi = NetworkRequest.Builder()
            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            .build()

        cellularCallback = object : NetworkCallback() {

            override fun onAvailable(network: Network?) {
                super.onAvailable(network)
                // Returning from a lost state sets pending, which the next check clears and turns
                // into one notification; a repeated onAvailable while already available does
                // nothing.
                if (!cellularAvailable) {
                    cellularAvailable = true
                    cellularPending = true
                }
                if (cellularPending) {
                    cellularPending = false
                    onNetworkChange()
                }
            }

            override fun onLost(network: Network?) {
                super.onLost(network)
                // Notifies only while both transports were up, so only the first loss counts:
                // Wi-Fi lost then cellular lost gives one call, because wifiAvailable is already
                // false at the second.
                if (cellularAvailable && wifiAvailable)
                    onNetworkChange()
                cellularAvailable = false
            }
        }

        wifiCallback = object : NetworkCallback() {

            override fun onAvailable(network: Network?) {
                super.onAvailable(network)
                if (!wifiAvailable) {
                    wifiAvailable = true
                    wifiPending = true
                }
                if (wifiPending) {
                    wifiPending = false
                    onNetworkChange()
                }
            }

            override fun onLost(network: Network?) {
                super.onLost(network)
                if (cellularAvailable && wifiAvailable)
                    onNetworkChange()
                wifiAvailable = false
            }
        }

        connectivityManager.registerNetworkCallback(wifi, wifiCallback!!)
        connectivityManager.registerNetworkCallback(cellular, cellularCallback!!)
    }

    /**
     * Calling it with no watch active does nothing, since both fields are then null.
     */
    fun unregisterCallbacks() {

        if (cellularCallback != null) {
            connectivityManager.unregisterNetworkCallback(cellularCallback!!)
        }

        if (wifiCallback != null) {
            connectivityManager.unregisterNetworkCallback(wifiCallback!!)
        }

        cellularCallback = null
        wifiCallback = null
    }

    fun isMonitoring(): Boolean {
        // Judged by the Wi-Fi field alone, this is true after either watch method and false again
        // once unregisterCallbacks clears it.
        return wifiCallback != null
    }
}
