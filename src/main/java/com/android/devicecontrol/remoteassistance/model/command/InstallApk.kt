package com.android.devicecontrol.remoteassistance.model.command

import android.os.Parcel
import android.os.Parcelable

data class InstallApk(
    override val actionId: String,
    val apkUrl: String,
    override val actionType: CommandActionType = CommandActionType.InstallApk
) : Command() {

    /** createFromParcel reads the fields back in this order. */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(actionId)
        dest.writeString(apkUrl)
        dest.writeString(actionType.name)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<InstallApk> {
        override fun createFromParcel(parcel: Parcel): InstallApk {
            return InstallApk(
                actionId = parcel.readString()!!,
                apkUrl = parcel.readString()!!,
                actionType = CommandActionType.valueOf(parcel.readString()!!)
            )
        }

        override fun newArray(size: Int): Array<InstallApk?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<InstallApk> = Creator()
    }
}
