package com.android.devicecontrol.addons.utils

import android.net.ConnectivityManager

/**
 * [value] is the interface name as the kernel lists it (NetworkInterface, /proc/net/dev,
 * TrafficStats); [type] is the matching ConnectivityManager network type.
 */
enum class NetworkInterfaceName(val value: String, val type: Int) {
    Ethernet("eth0", ConnectivityManager.TYPE_ETHERNET),
    Wifi("wlan0", ConnectivityManager.TYPE_WIFI),
    Mobile("rmnet0", ConnectivityManager.TYPE_MOBILE)
}
