/*
 * Declares a factory that produces a Device, plus two helper interfaces whose default methods
 * implementations may override to adjust a found MAC address or to supply and check a serial
 * number.
 */
package com.android.devicecontrol.addons.domain.status.factory

import android.os.Build

import com.android.devicecontrol.addons.domain.status.model.Device
import com.android.devicecontrol.addons.utils.extensions.validateSerial

interface IDeviceFactory {
    fun create(): Device

    interface MacAddressUtil {
        fun customMacAddress(foundMacAddress: String?): String? {
            return foundMacAddress
        }
    }

    interface SerialNumberUtil {
        /**
         * By default no custom serial is supplied.
         */
        fun customSerialNumber(): String? {
            return null
        }

        /**
         * Gives true when validateSerial throws anything and false when it returns normally, so
         * any exception counts as an invalid serial.
         */
        fun isSerialNumberInvalid(serial: String): Boolean {
            return runCatching { serial.validateSerial() }
                .fold(
                    onSuccess = { false },
                    onFailure = { true },
                )
        }

        /**
         * Build.getSerial throws SecurityException when the caller lacks the phone-state
         * permission it requires.
         */
        fun serialFromBuildGetSerial(): String {
            return Build.getSerial()
        }
    }

    companion object {
        internal const val TAG = "IDeviceFactory"
    }
}
