/*
 * Describes one visible network; init runs validateNullable on the name, which may be null.
 */
package com.android.devicecontrol.addons.domain.status.model.network.wireless

import com.android.devicecontrol.addons.utils.extensions.validateNullable

data class SSID(
    val band: Band,
    val quality: Quality,
    val ssid: String?,
    val status: Status
) {
    init {
        ssid.validateNullable("ssid")
    }
}
