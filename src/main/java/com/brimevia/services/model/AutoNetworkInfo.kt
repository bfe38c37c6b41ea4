package com.brimevia.services.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.brimevia.services.data.model.box.NetworkSecurityType

/**
 * A Wi-Fi network the device joins by itself. The JSON keys match the ones a push payload uses
 * for the same network.
 */
data class AutoNetworkInfo(
    @SerializedName("is_hidden")
    val hiddenNetwork: Boolean = false,
    @SerializedName("password")
    val password: String = "",
    @SerializedName("security")
    val securityType: NetworkSecurityType = NetworkSecurityType.NONE,
    @SerializedName("ssid")
    val ssid: String = ""
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AutoNetworkInfo> {
            // Reads fields in exactly the order writeToParcel writes them.
            override fun createFromParcel(parcel: Parcel) = AutoNetworkInfo(
                parcel.readInt() != 0,
                parcel.readString()!!,
                NetworkSecurityType.valueOf(parcel.readString()!!),
                parcel.readString()!!
            )

            override fun newArray(size: Int): Array<AutoNetworkInfo?> = arrayOfNulls(size)
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (hiddenNetwork) 1 else 0)
        dest.writeString(password)
        dest.writeString(securityType.name)
        dest.writeString(ssid)
    }

    override fun describeContents(): Int = 0
}
