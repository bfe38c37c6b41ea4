package com.brimevia.services.data.model.box

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * The security of a Wi-Fi network as the back end names it. Gson reads and writes the type
 * string; a parcel carries the constant name.
 */
enum class NetworkSecurityType(val type: String) : Parcelable {
    @SerializedName("none")
    NONE("none"),

    @SerializedName("wep")
    WEP("wep"),

    @SerializedName("wpa")
    WPA("wpa"),

    @SerializedName("wpa2")
    WPA2("wpa2"),

    @SerializedName("wpa3")
    WPA3("wpa3");

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<NetworkSecurityType> {
            override fun createFromParcel(parcel: Parcel) = valueOf(parcel.readString()!!)

            override fun newArray(size: Int): Array<NetworkSecurityType?> = arrayOfNulls(size)
        }

        /**
         * A missing type means an open network.
         */
        @JvmStatic
        fun getOrNone(type: NetworkSecurityType?): NetworkSecurityType = type ?: NONE

        /**
         * Matches the stored type string ignoring case; null or unknown text gives null.
         */
        @JvmStatic
        fun from(type: String?): NetworkSecurityType? =
            values().firstOrNull { it.type.equals(type, ignoreCase = true) }
    }
}
