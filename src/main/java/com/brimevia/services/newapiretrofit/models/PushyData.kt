package com.brimevia.services.newapiretrofit.models

import com.google.gson.annotations.SerializedName

/**
 * The push token of this device, whichever platform issued it.
 */
data class PushyData(
    @SerializedName("notificationId")
    var notificationId: String? = null
)
