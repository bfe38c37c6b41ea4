package com.brimevia.services.data.model

import com.google.gson.annotations.SerializedName

/**
 * What the back end asks of the device along with an error: lock it, after gracePeriod days, and
 * retry after timeout minutes.
 */
data class ApiErrorData(
    @SerializedName("lock")
    val lock: Boolean? = null,
    @SerializedName("gracePeriod")
    val gracePeriod: Int? = null,
    @SerializedName("timeout")
    val timeout: Int? = null
)
