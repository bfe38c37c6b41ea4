/*
 * Gson body naming one bulk action by its action_id key.
 */
package com.android.devicecontrol.data.network.model

import com.google.gson.annotations.SerializedName

data class BulkActionConfirmation(
  @SerializedName("action_id") val actionId: String
)
