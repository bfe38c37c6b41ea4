package com.android.devicecontrol.addons.domain.status.model.apps

import com.android.devicecontrol.addons.utils.extensions.validate
import kotlinx.serialization.Serializable

/**
 * A class representing a permission state for an application.
 *
 * @property id The identifier of the permission
 * @property isEnabled Whether the permission is currently enabled
 */
@Serializable
data class Permission(
    val id: String,
    val isEnabled: Boolean,
) {
    init {
        id.validate("id")
    }
}
