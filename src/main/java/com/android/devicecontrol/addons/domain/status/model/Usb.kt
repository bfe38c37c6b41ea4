/*
 * Models a USB device status as nested data classes, where a device holds configurations and each
 * configuration holds interfaces. Each level runs checks on its string fields in an init block
 * when an instance is built.
 */
package com.android.devicecontrol.addons.domain.status.model

import com.android.devicecontrol.addons.utils.extensions.validate
import com.android.devicecontrol.addons.utils.extensions.validateNullable

data class Usb(
    val configurations: List<Configuration>,
    val deviceName: String,
    val manufacturerName: String?,
    val productName: String?,
    val version: String,
) {
    /**
     * Only the string fields are passed to the checks, each labelled with its field name; the
     * configurations list itself is not checked.
     */
    init {
        deviceName.validate("deviceName")
        manufacturerName.validateNullable("manufacturerName")
        productName.validateNullable("productName")
        version.validate("version")
    }

    data class Configuration(
        val interfaces: List<Interface>,
        val name: String?,
    ) {
        init {
            name.validateNullable("name")
        }

        data class Interface(
            val name: String?,
        ) {
            init {
                name.validateNullable("name")
            }
        }
    }
}
