package com.android.devicecontrol.remoteassistance.model.command

import android.os.Parcel
import android.os.Parcelable

data class TapScreen(
    override val actionId: String,
    override val isScreenshot: Boolean,
    val x: Int,
    val y: Int,
    override val actionType: CommandActionType = CommandActionType.TapScreen
) : Command() {

    /** createFromParcel reads the fields back in this order. */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(actionId)
        dest.writeInt(if (isScreenshot) 1 else 0)
        dest.writeInt(x)
        dest.writeInt(y)
        dest.writeString(actionType.name)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<TapScreen> {
        override fun createFromParcel(parcel: Parcel): TapScreen {
            return TapScreen(
                actionId = parcel.readString()!!,
                isScreenshot = parcel.readInt() != 0,
                x = parcel.readInt(),
                y = parcel.readInt(),
                actionType = CommandActionType.valueOf(parcel.readString()!!)
            )
        }

        override fun newArray(size: Int): Array<TapScreen?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TapScreen> = Creator()
    }
}
