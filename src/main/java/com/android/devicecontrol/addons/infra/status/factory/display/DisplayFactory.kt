/*
 * Builds a Display status snapshot by combining values read from the Android Context with values
 * from an IDisplayRepository. create() calls each local helper and repository getter in turn. The
 * name and resolution helpers try one source first and fall back to another. Several calls
 * suspend, so create must run inside a coroutine.
 */
package com.android.devicecontrol.addons.infra.status.factory.display

import android.content.Context
import android.os.Build
import com.android.devicecontrol.addons.domain.status.factory.display.IDisplayFactory
import com.android.devicecontrol.addons.domain.status.model.display.Display
import com.android.devicecontrol.addons.domain.status.model.display.DisplayColorMode
import com.android.devicecontrol.addons.domain.status.model.display.DisplayResolutionMode
import com.android.devicecontrol.addons.domain.status.repository.display.IDisplayRepository
import com.android.devicecontrol.addons.utils.extensions.displayManager

class DisplayFactory(
    private val context: Context,
    private val repository: IDisplayRepository
) : IDisplayFactory {

    override suspend fun create(): Display {
        return Display(
            color = getColor(),
            densityDpi = getDensityDpi(),
            edid = repository.getEdid(),
            hdmiCec = repository.getHdmiCec(context.contentResolver),
            hdmiCecSupport = repository.getHdmiCecSupport(context),
            hdmiStatus = repository.getHdmiStatus(),
            name = getName(),
            preferredResolution = repository.getPreferredResolution(),
            resolution = getResolution(),
            resolutionMode = repository.getResolutionMode(),
            supportedResolutions = repository.getSupportedResolutions()
        )
    }

    /**
     * Below API 26 (O) the configuration color mode is never read, and Undefined is returned.
     */
    fun getColor(): DisplayColorMode {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            DisplayColorMode.fromConfigurationColorMode(
                context.resources.configuration.colorMode
            )
        } else DisplayColorMode.Undefined
    }

    fun getDensityDpi(): Int {
        return context.resources.displayMetrics.densityDpi
    }

    suspend fun getName(): String? {
        var displayName: String? = null

        // context.display is only queried on API 30 (R) and above. Any exception it throws becomes
        // null, so the fallback chain still runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            displayName = try {
                context.display?.name
            } catch (e: Exception) {
                null
            }
        }

        // Fall back to the default display, then to the repository
        if (displayName == null) {
            displayName = context.displayManager.getDisplay(android.view.Display.DEFAULT_DISPLAY)?.name
        }

        // The repository name is used only when both display lookups give null, and it may itself
        // be null.
        return displayName ?: repository.getName()
    }

    suspend fun getResolution(): String {
        // A non-null repository value wins. Otherwise the current metrics are formatted, so a
        // width of 1920 and a height of 1080 give "1920x1080".
        return repository.getResolution() ?: run {
            with(context.resources.displayMetrics) {
                "${widthPixels}x$heightPixels"
            }
        }
    }
}
