/*
 * Pairs bootstrap data with an integer status as one immutable value.
 */
package com.android.devicecontrol.ui.settings.model

import com.brimevia.services.newapiretrofit.models.BootstrapData

data class DeviceInfoSettings(
    val bootstrapData: BootstrapData,
    val status: Int
)
