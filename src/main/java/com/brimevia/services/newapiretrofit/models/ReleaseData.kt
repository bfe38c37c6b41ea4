package com.brimevia.services.newapiretrofit.models

import com.google.gson.annotations.SerializedName

/**
 * The release cycle (early-access channel) chosen for the device, sent and answered as is.
 */
data class ReleaseData(
    @SerializedName("releaseCycle")
    var releaseCycle: Int? = null,
    @SerializedName("releaseCycleLabel")
    var releaseCycleLabel: String? = null
)
