package com.android.devicecontrol.remoteassistance.model.command

import android.os.Parcel
import android.os.Parcelable

data class Home(
    override val actionId: String,
    override val isScreenshot: Boolean,
    val keyCode: Int,
    override val actionType: CommandActionType = CommandActionType.Home
) : Command() {

    /** createFromParcel reads the fields back in this order. */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(actionId)
        dest.writeInt(if (isScreenshot) 1 else 0)
        dest.writeInt(keyCode)
        dest.writeString(actionType.name)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<Home> {
        override fun createFromParcel(parcel: Parcel): Home {
            return Home(
                actionId = parcel.readString()!!,
                isScreenshot = parcel.readInt() != 0,
                keyCode = parcel.readInt(),
                actionType = CommandActionType.valueOf(parcel.readString()!!)
            )
        }

        override fun newArray(size: Int): Array<Home?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Home> = Creator()
    }
}
