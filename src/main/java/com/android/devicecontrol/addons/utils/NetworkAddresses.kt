package com.android.devicecontrol.addons.utils

data class NetworkAddresses(
    val broadcasts: List<String>,
    val ips: List<String>,
    val macs: List<String>
) {
    val ipAddressOrNull: String?
        get() = ips.firstOrNull()
}
