/*
 * Holds one display's reported state, with color and resolution modes kept as enums. Construction
 * runs the shared validate helpers on the numeric, text and list fields, each labelled with a
 * name.
 */
package com.android.devicecontrol.addons.domain.status.model.display

import com.android.devicecontrol.addons.utils.extensions.validate
import com.android.devicecontrol.addons.utils.extensions.validateNullable

data class Display @JvmOverloads constructor(
    val color: DisplayColorMode,
    val densityDpi: Int,
    val edid: String?,
    val hdmiCec: Boolean,
    val hdmiCecSupport: Boolean,
    val hdmiStatus: Boolean,
    val name: String?,
    val preferredResolution: String?,
    val resolution: String,
    val resolutionMode: DisplayResolutionMode,
    val supportedResolutions: List<String>?,
    val unit: Unit = supportedResolutions.validateNullable("supportedResolutions").let { },
) {
    init {
        densityDpi.validate("density")
        edid.validateNullable("edid")
        name.validateNullable("name")
        preferredResolution.validateNullable("preferredResolution")
        resolution.validate("resolution")
        supportedResolutions.validateNullable("supportedResolutions")
    }
}
