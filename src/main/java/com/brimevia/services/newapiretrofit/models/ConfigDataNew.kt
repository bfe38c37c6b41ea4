package com.brimevia.services.newapiretrofit.models

import com.google.gson.annotations.SerializedName

/**
 * The device-profile configuration. A null section turns its feature off; ota always has values.
 * Intervals are in minutes.
 */
data class ConfigDataNew(
    @SerializedName("push")
    var push: PushNew? = null,
    @SerializedName("remote")
    var remote: Remote? = null,
    @SerializedName("ota")
    var ota: Ota = Ota(),
    @SerializedName("lock")
    var lock: Lock? = null,
    @SerializedName("disconnect")
    var disconnect: Disconnect? = null,
    @SerializedName("notifications")
    var notifications: Property? = null,
    @SerializedName("status")
    var status: StatusConfig? = null,
    @SerializedName("speedTest")
    var speedTest: SpeedTest? = null,
    @SerializedName("maintenance")
    var maintenance: MaintenanceData? = null,
    @SerializedName("apps")
    var apps: AppsConfig? = null,
    @SerializedName("help")
    var help: Help? = null
) {
    /**
     * Remote assistance: the socket key, whether actions show toasts and whether the socket runs
     * asynchronously.
     */
    data class Remote(
        @SerializedName("secretKey")
        var secretKey: String? = null,
        @SerializedName("showActions")
        var isShowActions: Boolean? = null,
        @SerializedName("async")
        var isAsync: Boolean = false
    )

    data class Ota(
        @SerializedName("enabled")
        var enabled: Boolean = false,
        @SerializedName("interval")
        var interval: Int = 0,
        @SerializedName("allowLocal")
        var isAllowLocal: Boolean = false
    )

    /**
     * How often the device status is sent; 0 sends it only on request.
     */
    data class StatusConfig(
        @SerializedName("interval")
        var interval: Int = 0
    )
}
