package com.android.devicecontrol.hardware

import android.content.Context
import android.util.Log
import com.android.devicecontrol.addons.domain.hardware.util.IOutputModeManager
import java.io.File

/**
 * The HDMI output of the Amlogic chip through its sysfs files, for boxes whose firmware has no
 * output mode service. Mode names are the chip's, such as "1080p60hz".
 */
open class BaseOutputModeManager(protected val context: Context) : IDroidlogic, IOutputModeManager {

    /** The supported modes, the TV's preferred one marked with '*', one a line. */
    private fun displayCapabilities(): List<String> =
        read(DISP_CAP).lines().map { it.trim() }.filter { it.isNotEmpty() }

    override fun getBestMatchResolution(): String? {
        val modes = displayCapabilities()
        // Without a preferred mode the last one, the highest the TV takes, is the best.
        return (modes.firstOrNull { it.endsWith("*") } ?: modes.lastOrNull())?.removeSuffix("*")
    }

    override fun getCurrentOutputMode(): String? = read(DISPLAY_MODE).trim().ifEmpty { null }

    open fun getCurrentResolution(): String? = getCurrentOutputMode()

    override fun getHdmiSupportList(): List<String>? =
        displayCapabilities().map { it.removeSuffix("*") }.ifEmpty { null }

    override fun isHDMIPlugged(): Boolean? = read(HPD_STATE).trim() == "1"

    override fun isBestOutputmode(): Boolean? = getCurrentOutputMode() == getBestMatchResolution()

    override fun setBestMode(preferredResolution: String) {
        Log.i(TAG, "Output mode: $preferredResolution")
        File(DISPLAY_MODE).writeText(preferredResolution)
    }

    override fun setResolution(resolution: String) {
        setBestMode(resolution)
    }

    override fun setDefaultResolution() {
        getBestMatchResolution()?.let { setBestMode(it) }
    }

    override fun forceHdmiRgbColorspace(flag: Boolean) {
        File(ATTR).writeText(if (flag) "rgb,8bit" else "444,8bit")
    }

    override fun getEdidProductName(): String =
        edidDescriptors().firstOrNull { it[3] == EDID_PRODUCT_NAME_TAG }
            ?.copyOfRange(5, 18)?.toString(Charsets.US_ASCII)?.substringBefore('\n')?.trim().orEmpty()

    override fun getEdidSerialNumber(): String =
        edid()?.let { (it.unsigned(12) or (it.unsigned(13) shl 8) or (it.unsigned(14) shl 16) or (it.unsigned(15) shl 24)).toUInt().toString() }.orEmpty()

    override fun getEdidManufactureYear(): String = edid()?.let { (it.unsigned(17) + 1990).toString() }.orEmpty()

    override fun getEdidManufactureWeek(): String = edid()?.let { it.unsigned(16).toString() }.orEmpty()

    /** The three-letter PNP id of the TV's maker, five bits a letter. */
    override fun getEdidManufacturerName(): String = edid()?.let { edid ->
        val id = (edid.unsigned(8) shl 8) or edid.unsigned(9)
        listOf(10, 5, 0).map { 'A' + ((id shr it) and 0x1f) - 1 }.joinToString("")
    }.orEmpty()

    override fun getEdidProductCode(): String =
        edid()?.let { String.format("%04X", it.unsigned(10) or (it.unsigned(11) shl 8)) }.orEmpty()

    /** Lights the LEDs of the power class on or off. */
    override fun controlPowerLed(turnOn: Boolean) {
        File(LEDS).listFiles { file -> file.name.contains("power") }?.forEach {
            File(it, "brightness").writeText(if (turnOn) "255" else "0")
        }
    }

    /** The first EDID block of the connected TV, which the chip gives as hexadecimal text. */
    private fun edid(): ByteArray? {
        val hex = read(RAW_EDID).filter { it.isLetterOrDigit() }
        if (hex.length < EDID_BLOCK_LENGTH * 2) return null
        return ByteArray(EDID_BLOCK_LENGTH) { hex.substring(it * 2, it * 2 + 2).toInt(16).toByte() }
    }

    /** The four 18-byte descriptors of the block; display descriptors start with three zeros. */
    private fun edidDescriptors(): List<ByteArray> = edid()?.let { edid ->
        (0 until 4).map { edid.copyOfRange(54 + it * 18, 72 + it * 18) }
            .filter { it[0] == 0.toByte() && it[1] == 0.toByte() && it[2] == 0.toByte() }
    }.orEmpty()

    private fun ByteArray.unsigned(index: Int): Int = this[index].toInt() and 0xff

    private fun read(path: String): String = runCatching { File(path).readText() }.getOrDefault("")

    private companion object {
        const val TAG = "BaseOutputModeManager"
        const val DISPLAY_MODE = "/sys/class/display/mode"
        const val DISP_CAP = "/sys/class/amhdmitx/amhdmitx0/disp_cap"
        const val HPD_STATE = "/sys/class/amhdmitx/amhdmitx0/hpd_state"
        const val ATTR = "/sys/class/amhdmitx/amhdmitx0/attr"
        const val RAW_EDID = "/sys/class/amhdmitx/amhdmitx0/rawedid"
        const val LEDS = "/sys/class/leds"
        const val EDID_BLOCK_LENGTH = 128
        const val EDID_PRODUCT_NAME_TAG = 0xFC.toByte()
    }
}
