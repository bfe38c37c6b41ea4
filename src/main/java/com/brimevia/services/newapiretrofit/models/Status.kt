package com.brimevia.services.newapiretrofit.models

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import com.brimevia.services.data.model.notification.Notification

/**
 * The device status report. The typed parts are built by the app; the JSON parts are copied from
 * the JSON status as they are.
 */
data class Status(
    @SerializedName("notifications")
    var notifications: List<Notification> = listOf(),
    @SerializedName("power")
    var power: Power = Power(),
    @SerializedName("resources")
    var resources: Resources? = null,
    @SerializedName("sound")
    var sound: Sound? = null,
    @SerializedName("security")
    var security: Security? = null,
    @SerializedName("network")
    var network: Network = Network(),
    @SerializedName("bluetooth")
    var bluetooth: Bluetooth? = null,
    @SerializedName("apps")
    var apps: JsonObject? = null,
    @SerializedName("identification")
    var identification: JsonObject? = null,
    @SerializedName("display")
    var display: JsonObject? = null,
    @SerializedName("location")
    var location: JsonObject? = null,
    @SerializedName("processes")
    var processes: JsonObject? = null
)
