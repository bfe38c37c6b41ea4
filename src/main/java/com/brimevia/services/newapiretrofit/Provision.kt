package com.brimevia.services.newapiretrofit

import com.google.gson.annotations.SerializedName

/**
 * The provisioning id a device is enrolled under, and the key that allows self-provisioning.
 */
data class Provision(
    @SerializedName("provisionId") var provisionId: String? = null,
    @SerializedName("key") var key: String? = null,
)
