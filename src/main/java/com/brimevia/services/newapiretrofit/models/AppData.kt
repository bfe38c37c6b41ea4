/*
 * Describes an app package to install, with flags for how to install it and an inherited
 * maintenance schedule, and moves it between JSON and Android parcels. Gson fills the constructor
 * properties and the inherited schedule fields by their serialized names, and toString turns the
 * object back into JSON. writeToParcel writes eleven own values and then eleven schedule values,
 * and CREATOR reads them back in that exact sequence. Any added or reordered field must change
 * both sides together.
 */
package com.brimevia.services.newapiretrofit.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.brimevia.services.utils.GsonInstance

data class AppData(
    @SerializedName("apkPath")
    var apkPath: String = "",
    @SerializedName("versionCode")
    var versionCode: String = "",
    @SerializedName("versionName")
    var versionName: String = "",
    @SerializedName(value = "packageName", alternate = ["package"])
    var packageName: String = "",
    @SerializedName("uninstallPrevious")
    var isUninstallPrevious: Boolean = false,
    @SerializedName("clearData")
    var isClearData: Boolean = false,
    @SerializedName("replaceExisting")
    var isReplaceExisting: Boolean = false,
    @SerializedName("allowDowngrade")
    var isAllowDowngrade: Boolean = false,
    @SerializedName("allowTestPackage")
    var isAllowTestPackage: Boolean = false,
    var launchDateTime: String? = null,
    var fileSize: Int = 0
) : MaintenanceBase(), Parcelable {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AppData> {
            // Reads by position in the order writeToParcel wrote: four strings, five booleans
            // stored as ints where any non-zero means true, the nullable launch time, then the
            // size. The four leading strings are asserted non-null because writeToParcel writes
            // them from non-null properties. A parcel holding null in those slots would throw
            // here.
            override fun createFromParcel(parcel: Parcel) = AppData(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readString(),
                parcel.readInt()
            ).apply {
                // The maintenance schedule inherited from MaintenanceBase, in the same order.
                maintenanceStatus = parcel.readInt() != 0
                maintenanceWeeklySunday = parcel.readInt() != 0
                maintenanceWeeklyMonday = parcel.readInt() != 0
                maintenanceWeeklyTuesday = parcel.readInt() != 0
                maintenanceWeeklyWednesday = parcel.readInt() != 0
                maintenanceWeeklyThursday = parcel.readInt() != 0
                maintenanceWeeklyFriday = parcel.readInt() != 0
                maintenanceWeeklySaturday = parcel.readInt() != 0
                // The three schedule strings stay nullable, matching their nullable fields in
                // MaintenanceBase.
                maintenanceTimeZone = parcel.readString()
                maintenanceStartTime = parcel.readString()
                maintenanceEndTime = parcel.readString()
            }

            override fun newArray(size: Int): Array<AppData?> = arrayOfNulls(size)
        }
    }

    override fun toString(): String {
        // Gives JSON through the shared Gson instance. launchDateTime and fileSize have no
        // @SerializedName, so they appear under their property names unless that instance sets a
        // naming policy.
        return GsonInstance.getInstance().gson.toJson(this)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(apkPath)
        dest.writeString(versionCode)
        dest.writeString(versionName)
        dest.writeString(packageName)
        dest.writeInt(if (isUninstallPrevious) 1 else 0)
        dest.writeInt(if (isClearData) 1 else 0)
        dest.writeInt(if (isReplaceExisting) 1 else 0)
        dest.writeInt(if (isAllowDowngrade) 1 else 0)
        dest.writeInt(if (isAllowTestPackage) 1 else 0)
        // writeString accepts null, so a missing launchDateTime comes back as null after the round
        // trip.
        dest.writeString(launchDateTime)
        dest.writeInt(fileSize)
        // The inherited schedule follows the app fields. For example, an active Sunday-only
        // schedule writes 1, then 1,0,0,0,0,0,0 for the weekdays.
        dest.writeInt(if (maintenanceStatus) 1 else 0)
        dest.writeInt(if (maintenanceWeeklySunday) 1 else 0)
        dest.writeInt(if (maintenanceWeeklyMonday) 1 else 0)
        dest.writeInt(if (maintenanceWeeklyTuesday) 1 else 0)
        dest.writeInt(if (maintenanceWeeklyWednesday) 1 else 0)
        dest.writeInt(if (maintenanceWeeklyThursday) 1 else 0)
        dest.writeInt(if (maintenanceWeeklyFriday) 1 else 0)
        dest.writeInt(if (maintenanceWeeklySaturday) 1 else 0)
        dest.writeString(maintenanceTimeZone)
        dest.writeString(maintenanceStartTime)
        dest.writeString(maintenanceEndTime)
    }
}
