package com.brimevia.services.utils

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.telephony.TelephonyManager

object NetworkUtils {

    /**
     * The TelephonyManager.NETWORK_TYPE_* of the mobile data network; NETWORK_TYPE_UNKNOWN when
     * there is no telephony or no permission to read it.
     */
    @JvmStatic
    @SuppressLint("MissingPermission")
    fun getMobileNetworkType(context: Context): Int = try {
        (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?)?.dataNetworkType
            ?: TelephonyManager.NETWORK_TYPE_UNKNOWN
    } catch (exception: SecurityException) {
        TelephonyManager.NETWORK_TYPE_UNKNOWN
    }

    /**
     * Null when the device has no Bluetooth adapter or its address may not be read.
     */
    @JvmStatic
    @SuppressLint("MissingPermission", "HardwareIds")
    fun getBluetoothMacAddress(): String? = try {
        BluetoothAdapter.getDefaultAdapter()?.address
    } catch (exception: SecurityException) {
        null
    }
}
