package com.brimevia.services.newapiretrofit.models

import com.google.gson.annotations.SerializedName

/**
 * What the back end tells the device at start: its configuration, its own record and the help
 * screen content. It is cached under PREF_BOOTSTRAP, and raw/default_configs3 holds the copy used
 * before any is cached.
 */
data class BootstrapData(
    @SerializedName("configs")
    var configs: ConfigDataNew? = null,
    @SerializedName("device")
    var device: Device? = null,
    @SerializedName("ui")
    var ui: UiData? = null
)
