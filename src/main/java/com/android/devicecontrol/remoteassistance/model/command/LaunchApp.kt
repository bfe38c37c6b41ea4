package com.android.devicecontrol.remoteassistance.model.command

import android.os.Parcel
import android.os.Parcelable

data class LaunchApp(
    override val actionId: String,
    override val isScreenshot: Boolean,
    val packageName: String,
    override val actionType: CommandActionType = CommandActionType.LaunchApp
) : Command() {

    /** createFromParcel reads the fields back in this order. */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(actionId)
        dest.writeInt(if (isScreenshot) 1 else 0)
        dest.writeString(packageName)
        dest.writeString(actionType.name)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<LaunchApp> {
        override fun createFromParcel(parcel: Parcel): LaunchApp {
            return LaunchApp(
                actionId = parcel.readString()!!,
                isScreenshot = parcel.readInt() != 0,
                packageName = parcel.readString()!!,
                actionType = CommandActionType.valueOf(parcel.readString()!!)
            )
        }

        override fun newArray(size: Int): Array<LaunchApp?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LaunchApp> = Creator()
    }
}
