/*
 * Declares a synchronous factory that produces a list of Usb entries, plus an internal TAG
 * constant.
 */
package com.android.devicecontrol.addons.domain.status.factory

import com.android.devicecontrol.addons.domain.status.model.Usb

interface IUsbFactory {
    fun create(): List<Usb>

    companion object {
        internal const val TAG = "IUsbFactory"
    }
}
