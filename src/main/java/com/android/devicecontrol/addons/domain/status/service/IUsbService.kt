package com.android.devicecontrol.addons.domain.status.service

import com.android.devicecontrol.addons.domain.status.factory.IUsbFactory
import com.android.devicecontrol.addons.domain.status.model.Usb
import com.android.devicecontrol.addons.utils.extensions.toGsonJsonArray
import com.google.gson.JsonArray
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray

interface IUsbService {
    /** The attached USB devices, read again on each access. */
    val gsonArray: JsonArray

    companion object {
        fun instance(factory: IUsbFactory): IUsbService = object : IUsbService {
            override val gsonArray: JsonArray
                get() = toJson(factory.create()).toGsonJsonArray()
        }

        private fun toJson(usbs: List<Usb>) = buildJsonArray {
            usbs.forEach { usb ->
                addJsonObject {
                    putJsonArray("configurations") {
                        usb.configurations.forEach { configuration ->
                            addJsonObject {
                                putJsonArray("interfaces") {
                                    configuration.interfaces.forEach { usbInterface ->
                                        addJsonObject { put("name", usbInterface.name) }
                                    }
                                }
                                put("name", configuration.name)
                            }
                        }
                    }
                    put("device_name", usb.deviceName)
                    put("manufacturer_name", usb.manufacturerName)
                    put("product_name", usb.productName)
                    put("version", usb.version)
                }
            }
        }
    }
}
