/*
 * Contract for a use case that builds a status JSON object from an optional Media value, with a
 * log tag.
 */
package com.android.devicecontrol.addons.domain.status.usecase

import com.android.devicecontrol.addons.domain.status.model.apps.Media
import kotlinx.serialization.json.JsonObject

interface IJsonStatusUseCase {
    companion object {
        const val TAG = "IJsonStatusUseCase"
    }

    suspend fun execute(media: Media?): JsonObject
}
