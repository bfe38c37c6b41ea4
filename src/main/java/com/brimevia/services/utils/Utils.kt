package com.brimevia.services.utils

import android.app.ActivityManager
import android.content.Context
import android.media.MediaDrm
import android.os.Environment
import android.os.StatFs
import com.brimevia.services.newapiretrofit.models.Hdcp
import com.google.gson.JsonObject
import java.util.UUID

/**
 * Hardware facts for the device status.
 */
object Utils {

    private val WIDEVINE_UUID = UUID.fromString("edef8ba9-79d6-4ace-a3c8-27dcd51d21ed")
    private val PLAYREADY_UUID = UUID.fromString("9a04f079-9840-4286-ab92-e65be0885f95")
    private val HDCP_NONE = setOf("", "HDCP-NONE", "Unconnected", "Disconnected")

    /**
     * Sizes in bytes of the shared (external) storage: total, available and used.
     */
    @JvmStatic
    fun getExternalStorage(): JsonObject {
        val stat = StatFs(Environment.getExternalStorageDirectory().path)
        return JsonObject().apply {
            addProperty("total", stat.totalBytes)
            addProperty("available", stat.availableBytes)
            addProperty("used", stat.totalBytes - stat.availableBytes)
        }
    }

    /**
     * Sizes in bytes of the RAM: total, available, used, and whether the system counts it as low.
     */
    @JvmStatic
    fun getMemoryInfo(context: Context): JsonObject {
        val info = ActivityManager.MemoryInfo()
        (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).getMemoryInfo(info)
        return JsonObject().apply {
            addProperty("total", info.totalMem)
            addProperty("available", info.availMem)
            addProperty("used", info.totalMem - info.availMem)
            addProperty("low", info.lowMemory)
        }
    }

    @JvmStatic
    fun isPlayReadySupported(): Boolean = try {
        MediaDrm.isCryptoSchemeSupported(PLAYREADY_UUID)
    } catch (exception: Exception) {
        false
    }

    /**
     * True when Widevine reports the given security level ("L1", "L3").
     */
    @JvmStatic
    fun isWidevineSupported(level: String): Boolean = widevineProperty("securityLevel") == level

    /**
     * The HDCP level Widevine reports for the connected display; disabled when none.
     */
    @JvmStatic
    fun getHdcpInfo(): Hdcp {
        val level = widevineProperty("hdcpLevel").orEmpty()
        return Hdcp().apply {
            isEnabled = level !in HDCP_NONE
            version = level
        }
    }

    private fun widevineProperty(name: String): String? {
        var drm: MediaDrm? = null
        return try {
            if (!MediaDrm.isCryptoSchemeSupported(WIDEVINE_UUID)) return null
            drm = MediaDrm(WIDEVINE_UUID)
            drm.getPropertyString(name)
        } catch (exception: Exception) {
            null
        } finally {
            drm?.close()
        }
    }
}
