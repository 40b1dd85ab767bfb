/*
 * Reports whether the device's active network offers internet, cellular transport or Wi-Fi
 * transport. Each question has three overloads that call one another in turn. The Context one
 * fetches the ConnectivityManager system service. The ConnectivityManager one reads the active
 * network and its capabilities through safeGetCapabilities. The capabilities one does the final
 * flag check. A null at any step yields false rather than an exception.
 */
package com.tormelin.net.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.util.Log
import com.tormelin.net.app.NetInit

object NetworkUtils {
    /**
     * Any Exception from the capability lookup becomes null, so callers treat it as no network.
     * The stack trace is logged only when NetInit.isDebug() is true.
     */
    private fun safeGetCapabilities(
        connectivityManager: ConnectivityManager?,
        network: Network?
    ): NetworkCapabilities? = try {
        // A null network returns null without asking the manager.
        if (network == null) {
            null
        } else {
            connectivityManager?.getNetworkCapabilities(network)
        }
    } catch (t: Exception) {
        if (NetInit.isDebug()) {
            LogUtil.error(Log.getStackTraceString(t))
        }
        null
    }

    fun hasInternet(context: Context?): Boolean {
        // With no Context there is no way to reach the connectivity service, so the answer is
        // false.
        if (context == null) return false

        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return hasInternet(connectivityManager)
    }

    fun hasInternet(connectivityManager: ConnectivityManager?): Boolean {
        if (connectivityManager == null) return false

        // No active network, for example in airplane mode, means no internet.
        val activeNetwork = connectivityManager.activeNetwork ?: return false
        val capabilities = safeGetCapabilities(connectivityManager, activeNetwork) ?: return false
        return hasInternetCapability(capabilities)
    }

    fun hasInternetCapability(capabilities: NetworkCapabilities?): Boolean {
        if (capabilities == null) return false
        // This flag only says the network is meant to reach the internet. It does not say that
        // connectivity has been validated.
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    fun isCellular(context: Context?): Boolean {
        if (context == null) return false
        val connManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return isCellular(connManager)
    }

    fun isCellular(connectivityManager: ConnectivityManager?): Boolean {
        if (connectivityManager == null) return false

        // Only the active network is checked, so a cellular network kept up in the background does
        // not count.
        val activeNetwork = connectivityManager.activeNetwork ?: return false
        val capabilities = safeGetCapabilities(connectivityManager, activeNetwork) ?: return false
        return hasCellularTransport(capabilities)
    }

    fun hasCellularTransport(capabilities: NetworkCapabilities?): Boolean {
        if (capabilities == null) return false
        // A network can carry several transports, so cellular and Wi-Fi checks are not mutually
        // exclusive.
        return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
    }

    fun isWifi(context: Context?): Boolean {
        if (context == null) return false
        val connManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return isWifi(connManager)
    }

    fun isWifi(connectivityManager: ConnectivityManager?): Boolean {
        if (connectivityManager == null) return false

        val activeNetwork = connectivityManager.activeNetwork ?: return false
        val capabilities = safeGetCapabilities(connectivityManager, activeNetwork) ?: return false
        return hasWifiTransport(capabilities)
    }

    fun hasWifiTransport(capabilities: NetworkCapabilities?): Boolean {
        if (capabilities == null) return false
        return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
    }
}
