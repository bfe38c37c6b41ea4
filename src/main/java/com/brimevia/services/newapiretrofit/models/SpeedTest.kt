package com.brimevia.services.newapiretrofit.models

import com.google.gson.annotations.SerializedName

/**
 * Speed-test configuration. A test runs only when it is enabled and names a platform.
 */
data class SpeedTest(
    @SerializedName("enabled")
    var enabled: Boolean = false,
    @SerializedName("platform")
    var platform: String? = null
)
