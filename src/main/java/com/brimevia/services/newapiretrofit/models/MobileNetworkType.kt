package com.brimevia.services.newapiretrofit.models

import android.telephony.TelephonyManager
import com.google.gson.annotations.SerializedName

/**
 * The generation of the mobile data network.
 */
enum class MobileNetworkType(val value: String) {
    @SerializedName("Unknown")
    Unknown("Unknown"),

    @SerializedName("2G")
    Generation2("2G"),

    @SerializedName("3G")
    Generation3("3G"),

    @SerializedName("4G")
    Generation4("4G"),

    @SerializedName("5G")
    Generation5("5G");

    companion object {
        /**
         * Reads the current data network type, which needs READ_PHONE_STATE. Types not listed
         * give Unknown.
         */
        @JvmStatic
        fun fromTelephonyManager(telephonyManager: TelephonyManager): MobileNetworkType {
            return when (telephonyManager.dataNetworkType) {
                TelephonyManager.NETWORK_TYPE_GPRS,
                TelephonyManager.NETWORK_TYPE_EDGE,
                TelephonyManager.NETWORK_TYPE_CDMA,
                TelephonyManager.NETWORK_TYPE_1xRTT,
                TelephonyManager.NETWORK_TYPE_IDEN,
                TelephonyManager.NETWORK_TYPE_GSM -> Generation2

                TelephonyManager.NETWORK_TYPE_UMTS,
                TelephonyManager.NETWORK_TYPE_EVDO_0,
                TelephonyManager.NETWORK_TYPE_EVDO_A,
                TelephonyManager.NETWORK_TYPE_EVDO_B,
                TelephonyManager.NETWORK_TYPE_HSDPA,
                TelephonyManager.NETWORK_TYPE_HSUPA,
                TelephonyManager.NETWORK_TYPE_HSPA,
                TelephonyManager.NETWORK_TYPE_EHRPD,
                TelephonyManager.NETWORK_TYPE_HSPAP,
                TelephonyManager.NETWORK_TYPE_TD_SCDMA -> Generation3

                TelephonyManager.NETWORK_TYPE_LTE,
                TelephonyManager.NETWORK_TYPE_IWLAN -> Generation4

                TelephonyManager.NETWORK_TYPE_NR -> Generation5

                else -> Unknown
            }
        }
    }
}
