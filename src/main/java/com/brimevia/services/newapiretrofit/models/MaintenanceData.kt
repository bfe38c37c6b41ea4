/*
 * Carries maintenance settings on top of the inherited schedule: an enabled flag, plus whether
 * forced OTA updates and apps are included. Gson fills it by the serialized names, and toString
 * renders it through the toJson extension.
 */
package com.brimevia.services.newapiretrofit.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.brimevia.services.utils.extensions.toJson

data class MaintenanceData(
    @SerializedName("enabled")
    var isEnabled: Boolean = false,
    @SerializedName("includeOtaForce")
    var isIncludeOTAForce: Boolean,
    @SerializedName("includeApps")
    var isIncludeApps: Boolean
) : MaintenanceBase(), Parcelable {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<MaintenanceData> {
            // Reads the three flags in the order writeToParcel writes them, treating any non-zero
            // int as true. The inherited schedule fields keep their initial false and null values.
            override fun createFromParcel(parcel: Parcel) = MaintenanceData(
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0
            )

            override fun newArray(size: Int): Array<MaintenanceData?> = arrayOfNulls(size)
        }
    }

    override fun toString(): String {
        return this.toJson()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (isEnabled) 1 else 0)
        dest.writeInt(if (isIncludeOTAForce) 1 else 0)
        dest.writeInt(if (isIncludeApps) 1 else 0)
    }
}
