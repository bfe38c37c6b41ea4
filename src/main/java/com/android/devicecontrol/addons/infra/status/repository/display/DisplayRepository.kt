/*
 * Reports and changes HDMI display state by combining an output-mode manager, a hardware file
 * reader, a plug detector and Android global settings. Resolution queries and one of the plug
 * checks go through the private withOutputModeManager wrapper, which runs each call on the IO
 * dispatcher and turns any throwable into null. Callers should therefore read null as unknown
 * rather than as absent. HDMI-CEC is read from the single CONTROL setting but written as four
 * settings at once. The class holds no state beyond its three injected collaborators.
 */
package com.android.devicecontrol.addons.infra.status.repository.display

import android.Manifest.permission.WRITE_SECURE_SETTINGS
import android.content.ContentResolver
import android.content.Context
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.provider.Settings
import com.android.devicecontrol.addons.domain.hardware.util.IHdmiPlugged
import com.android.devicecontrol.addons.domain.hardware.util.IOutputModeManager
import com.android.devicecontrol.addons.domain.hardware.util.ISysClassReader
import com.android.devicecontrol.addons.domain.status.model.display.DisplayResolutionMode
import com.android.devicecontrol.addons.domain.status.repository.display.IDisplayRepository
import com.android.devicecontrol.addons.domain.status.repository.display.IDisplayRepository.Companion.AUTO_CHANGE_LANGUAGE
import com.android.devicecontrol.addons.domain.status.repository.display.IDisplayRepository.Companion.AUTO_DEVICE_OFF
import com.android.devicecontrol.addons.domain.status.repository.display.IDisplayRepository.Companion.CONTROL
import com.android.devicecontrol.addons.domain.status.repository.display.IDisplayRepository.Companion.OFF
import com.android.devicecontrol.addons.domain.status.repository.display.IDisplayRepository.Companion.ON
import com.android.devicecontrol.addons.domain.status.repository.display.IDisplayRepository.Companion.ONE_TOUCH_PLAY
import com.android.devicecontrol.addons.domain.status.repository.display.IDisplayRepository.Companion.TAG
import com.android.devicecontrol.addons.utils.extensions.logI
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DisplayRepository(
  private val hdmiPlugged: IHdmiPlugged,
  private val outputModeManager: IOutputModeManager,
  private val sysClassReader: ISysClassReader,
) : IDisplayRepository {
  override suspend fun getEdid(): String? {
    return sysClassReader.amhdmitxEdid()
  }

  override suspend fun getHdmiCec(
    contentResolver: ContentResolver
  ): Boolean {
    // A missing setting reads as 1, enabled, as the system's HDMI control takes it.
    return Settings.Global.getInt(contentResolver, CONTROL, ON) == ON
  }

  /**
   * Support here means only that the app holds WRITE_SECURE_SETTINGS, which setHdmiCec needs for
   * its Settings.Global writes. No hardware is queried.
   */
  override suspend fun getHdmiCecSupport(context: Context): Boolean {
    return context.checkSelfPermission(WRITE_SECURE_SETTINGS) == PERMISSION_GRANTED
  }

  /**
   * If the output-mode manager throws or yields null, the elvis operator falls back to
   * hdmiPlugged.isPlugged(). The result is therefore never null.
   */
  override suspend fun getHdmiStatus(): Boolean {
    return outputModeManagerIsHdmiPlugged() ?: hdmiPlugged.isPlugged()
  }

  override suspend fun getName(): String? {
    return sysClassReader.amhdmitxHdmiName()
  }

  override suspend fun getPreferredResolution(): String? {
    return outputModeManagerGetBestMatchResolution()
  }

  override suspend fun getResolution(): String? {
    return outputModeManagerGetCurrentOutputMode()
  }

  /**
   * Only an explicit false maps to Manual. Both true and the null from a failed call map to Auto.
   */
  override suspend fun getResolutionMode(): DisplayResolutionMode {
    return if (outputModeManagerIsBestOutputMode() == false) DisplayResolutionMode.Manual
    else DisplayResolutionMode.Auto
  }

  override suspend fun getSupportedResolutions(): List<String>? {
    return outputModeManagerGetHdmiSupportList()
  }

  /**
   * One toggle sets language switching, auto power-off, control and one-touch play to the same
   * value. getHdmiCec reads back only CONTROL.
   */
  override suspend fun setHdmiCec(
    contentResolver: ContentResolver,
    hdmiCec: Boolean,
  ) {
    TAG.logI(
      "Setting HDMI CEC ${if (hdmiCec) "\"ON\"" else "\"OFF\""}"
    )

    // 0 = Disabled
    // 1 = Enabled
    Settings.Global.putInt(
      contentResolver,
      AUTO_CHANGE_LANGUAGE,
      if (hdmiCec) ON else OFF,
    )
    Settings.Global.putInt(
      contentResolver,
      AUTO_DEVICE_OFF,
      if (hdmiCec) ON else OFF,
    )
    Settings.Global.putInt(
      contentResolver,
      CONTROL,
      if (hdmiCec) ON else OFF,
    )
    Settings.Global.putInt(
      contentResolver,
      ONE_TOUCH_PLAY,
      if (hdmiCec) ON else OFF,
    )
  }

  /**
   * The outcome of the set call is discarded, including any failure swallowed by the wrapper. The
   * value returned is the mode read again afterwards, so a caller can compare it with
   * newResolution. If the set fails, this returns the previous mode, or null if the read also
   * fails.
   */
  override suspend fun setResolution(newResolution: String): String? {
    outputModeManagerSetResolution(newResolution)
    return getResolution()
  }

  /**
   * Each of these public helpers wraps exactly one IOutputModeManager call. A null result means
   * the call threw, unless the manager method itself returned null.
   */
  suspend fun outputModeManagerIsBestOutputMode(): Boolean? {
    return withOutputModeManager { isBestOutputmode() }
  }

  suspend fun outputModeManagerIsHdmiPlugged(): Boolean? {
    return withOutputModeManager { isHDMIPlugged() }
  }

  suspend fun outputModeManagerGetBestMatchResolution(): String? {
    return withOutputModeManager { getBestMatchResolution() }
  }

  suspend fun outputModeManagerGetCurrentOutputMode(): String? {
    return withOutputModeManager { getCurrentOutputMode() }
  }

  suspend fun outputModeManagerGetHdmiSupportList(): List<String>? {
    return withOutputModeManager { getHdmiSupportList() }
  }

  suspend fun outputModeManagerSetResolution(newResolution: String) {
    withOutputModeManager { setResolution(newResolution) }
  }

  // Runs the block on the IO dispatcher; any failure yields null
  private suspend fun <T> withOutputModeManager(block: IOutputModeManager.() -> T): T? {
    // The block runs with the manager as its receiver, so the lambdas above call its methods
    // directly.
    return withContext(Dispatchers.IO) {
      try {
        outputModeManager.block()
      } catch (e: Throwable) {
        null
      }
    }
  }
}
