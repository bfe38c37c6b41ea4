package com.brimevia.services.data.model.connection

import com.google.gson.annotations.SerializedName

/**
 * The back-end, socket and push indicators, stored as one object. A new one shows all three gray
 * until a status is known.
 */
data class DeviceConnection(
    @SerializedName("backEndStatus")
    var backEndStatus: DeviceConnectionStatus = DeviceConnectionStatus.GRAY,
    @SerializedName("socketStatus")
    var socketStatus: DeviceConnectionStatus = DeviceConnectionStatus.GRAY,
    @SerializedName("pushStatus")
    var pushStatus: DeviceConnectionStatus = DeviceConnectionStatus.GRAY
)
