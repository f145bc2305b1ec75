/*
 * Tracks connectivity from system CONNECTIVITY_ACTION broadcasts and relays it to registered
 * listeners. registerReceiver installs one shared receiver; each broadcast lands in onReceive,
 * which reads ConnectivityManager, updates the companion flags and calls setNetChange to notify
 * every OnNetChange. The flags and listener list live in the companion, so all callers see the
 * same state, and they stay false until the first broadcast arrives.
 */
package com.garvetix.applibs.until

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkInfo

class NetworkUtils : BroadcastReceiver() {
    private val TAG: String = javaClass.simpleName

    public interface OnNetChange {
        fun onNetChange(isConnected: Boolean, isWifi: Boolean, isDataNet: Boolean)
    }

    /**
     * Wi-Fi and mobile flags are read from their own network types in both branches, so either may
     * be true even when no active network is connected.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        val connectivityManager: ConnectivityManager =
            context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo: NetworkInfo? = connectivityManager.getActiveNetworkInfo()
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
            val wifiInfo: NetworkInfo? =
                connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
            isWifi = wifiInfo?.isConnected()?:false

            val mobileInfo: NetworkInfo? =
                connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
            isDataNet = mobileInfo?.isConnected()?:false

            ZfLog.d(
                TAG,
                "Net, Connected,name=" + activeNetworkInfo?.getTypeName()
                    .toString() + ",type=" + activeNetworkInfo?.getType()
            )

            // isConnected is written here rather than in setNetChange, which stores only the Wi-Fi
            // and mobile flags.
            isConnected = true
        } else {
            val wifiInfo: NetworkInfo? =
                connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
            isWifi = wifiInfo?.isConnected()?:false

            val mobileInfo: NetworkInfo? =
                connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
            isDataNet = mobileInfo?.isConnected()?:false
            isConnected = false
            ZfLog.d(TAG, "Net,  Disconnected")
        }
        ZfLog.v(
            TAG,
            StringBuilder().append("Net, Changed(net=").append(isConnected).append(",wifi=")
                .append(isWifi).append(",data=").append(isDataNet).append(
                ")"
            ).toString()
        )
        setNetChange(
            isConnected,
            isWifi,
            isDataNet
        )
    }


    companion object {
        private var onNetChangeList: MutableList<OnNetChange> = ArrayList<OnNetChange>()

        private var networkChangeReceiver: NetworkUtils? = null

        private var isWifi = false
        private var isDataNet = false

        fun isWifi(): Boolean = isWifi
        fun isDataNet(): Boolean = isDataNet

        private var isConnected = false

        /**
         * True if any flag is set, so a connected Wi-Fi network reports a network even when the
         * active one is not connected.
         */
        fun isNet(): Boolean = isConnected || isWifi || isDataNet

        private fun setNetChange(
            isConnected: Boolean,
            isWifi: Boolean,
            isDataNet: Boolean
        ) {
            this.isWifi = isWifi
            this.isDataNet = isDataNet
            // Listeners are called in registration order with the values just received.
            for (onNetChange in onNetChangeList) {
                onNetChange?.onNetChange(isConnected, isWifi, isDataNet)
            }
        }

        fun register(listener: OnNetChange) {
            // A listener already in the list is not added twice, so it is notified once per
            // broadcast.
            if (!onNetChangeList.contains(listener)) onNetChangeList.add(listener)
        }

        fun unregister(listener: OnNetChange) {
            if (onNetChangeList.contains(listener)) onNetChangeList.remove(listener)
        }

        fun registerReceiver(context: Context?): NetworkUtils {
            // Later calls return the existing receiver without registering it again, whatever
            // context they pass.
            if (networkChangeReceiver == null) {
                networkChangeReceiver =
                    NetworkUtils()
                val intentFilter: IntentFilter =
                    IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
                context?.registerReceiver(
                    networkChangeReceiver,
                    intentFilter
                )
            }
            return networkChangeReceiver!!
        }

        fun unregisterReceiver(context: Context?) {
            if (networkChangeReceiver != null) {
                context?.unregisterReceiver(
                    networkChangeReceiver
                )
                // Cleared so a later registerReceiver call creates and registers a fresh receiver.
                networkChangeReceiver =
                    null
            }
        }
    }
}
