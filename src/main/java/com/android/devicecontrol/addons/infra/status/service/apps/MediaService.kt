package com.android.devicecontrol.addons.infra.status.service.apps

import com.android.devicecontrol.addons.domain.status.model.apps.Media
import com.android.devicecontrol.addons.domain.status.service.apps.IMediaService
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray

class MediaService : IMediaService {

    override fun toJson(media: Media): JsonObject =
        buildJsonObject {
            put("content", media.content)
            put("package_name", media.packageName)
            put("playback", media.playback)
            put("progress", media.progress)
            putJsonArray("properties") {
                media.properties.forEach { property ->
                    addJsonObject {
                        put("key", property.key)
                        put("value", property.value)
                    }
                }
            }
            put("type", media.type)
        }
}
