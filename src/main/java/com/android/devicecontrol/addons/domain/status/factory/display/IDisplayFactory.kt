/*
 * Declares one suspending call that produces a Display model.
 */
package com.android.devicecontrol.addons.domain.status.factory.display

import com.android.devicecontrol.addons.domain.status.model.display.Display

interface IDisplayFactory {
    suspend fun create(): Display
}
