/*
 * Groups ethernet and wireless network status; either part may be null.
 */
package com.android.devicecontrol.addons.domain.status.model.network

import com.android.devicecontrol.addons.domain.status.model.network.ethernet.Ethernet
import com.android.devicecontrol.addons.domain.status.model.network.wireless.Wireless

data class Network(
    val ethernet: Ethernet?,
    val wireless: Wireless?,
)
