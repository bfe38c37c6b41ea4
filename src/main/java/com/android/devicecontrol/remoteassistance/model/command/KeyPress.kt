package com.android.devicecontrol.remoteassistance.model.command

import android.os.Parcel
import android.os.Parcelable

data class KeyPress(
    override val actionId: String,
    val isCloudEnvironment: Boolean,
    override val isScreenshot: Boolean,
    val keyCode: Int,
    override val actionType: CommandActionType = CommandActionType.KeyPress
) : Command() {

    /** createFromParcel reads the fields back in this order. */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(actionId)
        dest.writeInt(if (isCloudEnvironment) 1 else 0)
        dest.writeInt(if (isScreenshot) 1 else 0)
        dest.writeInt(keyCode)
        dest.writeString(actionType.name)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<KeyPress> {
        override fun createFromParcel(parcel: Parcel): KeyPress {
            return KeyPress(
                actionId = parcel.readString()!!,
                isCloudEnvironment = parcel.readInt() != 0,
                isScreenshot = parcel.readInt() != 0,
                keyCode = parcel.readInt(),
                actionType = CommandActionType.valueOf(parcel.readString()!!)
            )
        }

        override fun newArray(size: Int): Array<KeyPress?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<KeyPress> = Creator()
    }
}
