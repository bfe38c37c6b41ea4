/*
 * Lists display color modes, each with a lowercase string value, and converts Android
 * Configuration color mode integers into them.
 */
package com.android.devicecontrol.addons.domain.status.model.display

import android.content.res.Configuration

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
            // Each branch compares the whole integer, not single bits, so only an exact match with
            // one constant maps to its mode. Any other value, including combined gamut and HDR
            // flag values, falls to Undefined, so the mapping never throws.
            Configuration.COLOR_MODE_UNDEFINED -> Undefined
            Configuration.COLOR_MODE_WIDE_COLOR_GAMUT_NO -> WideColorGamutNo
            Configuration.COLOR_MODE_HDR_SHIFT -> HdrShift
            Configuration.COLOR_MODE_WIDE_COLOR_GAMUT_MASK -> WideColorGamutMask
            Configuration.COLOR_MODE_HDR_NO -> HdrNo
            Configuration.COLOR_MODE_HDR_YES -> HdrYes
            Configuration.COLOR_MODE_HDR_MASK -> HdrMask
            else -> Undefined
        }
    }
}
