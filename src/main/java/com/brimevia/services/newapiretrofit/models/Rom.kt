package com.brimevia.services.newapiretrofit.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * A ROM update offered to the device, with its own maintenance window. The OTA service gets it as
 * JSON and registers romNumber and packagePath before it reboots.
 */
data class Rom(
    @SerializedName("romNumber")
    var romNumber: String? = null,
    @SerializedName("packagePath")
    var packagePath: String? = null
) : MaintenanceBase(), Parcelable {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Rom> {
            override fun createFromParcel(parcel: Parcel) = Rom(
                parcel.readString(),
                parcel.readString()
            )

            override fun newArray(size: Int): Array<Rom?> = arrayOfNulls(size)
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(romNumber)
        dest.writeString(packagePath)
    }
}
