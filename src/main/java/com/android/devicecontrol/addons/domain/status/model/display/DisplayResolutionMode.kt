/*
 * Says whether a display's resolution is chosen automatically or manually.
 */
package com.android.devicecontrol.addons.domain.status.model.display

enum class DisplayResolutionMode(val value: String) {
    Auto("auto"),
    Manual("manual")
}
