package com.android.devicecontrol.addons.domain.status.model.display

/**
 * value is the snake_case spelling of each constant's name.
 */
enum class DisplayColorMode(val value: String) {
    HdrMask("hdr_mask"),
    HdrNo("hdr_no"),
    HdrShift("hdr_shift"),
    HdrYes("hdr_yes"),
    Undefined("undefined"),
    WideColorGamutMask("wide_color_gamut_mask"),
    WideColorGamutNo("wide_color_gamut_no");

    companion object {
        // Maps the raw color mode value of an Android Configuration to a color mode.
        fun fromConfigurationColorMode(colorMode: Int): DisplayColorMode = when (colorMode) {
            // Any value not listed maps to Undefined, so every Int yields a mode without throwing.
            0 -> Undefined
            1 -> WideColorGamutNo
            2 -> HdrShift
            3 -> WideColorGamutMask
            4 -> HdrNo
            8 -> HdrYes
            12 -> HdrMask
            else -> Undefined
        }
    }
}
