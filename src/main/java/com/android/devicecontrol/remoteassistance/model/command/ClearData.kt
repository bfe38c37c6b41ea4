package com.android.devicecontrol.remoteassistance.model.command

import android.os.Parcel
import android.os.Parcelable

data class ClearData(
    override val actionId: String,
    val packageName: String,
    override val actionType: CommandActionType = CommandActionType.ClearData
) : Command() {

    /** createFromParcel reads the fields back in this order. */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(actionId)
        dest.writeString(packageName)
        dest.writeString(actionType.name)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<ClearData> {
        override fun createFromParcel(parcel: Parcel): ClearData {
            return ClearData(
                actionId = parcel.readString()!!,
                packageName = parcel.readString()!!,
                actionType = CommandActionType.valueOf(parcel.readString()!!)
            )
        }

        override fun newArray(size: Int): Array<ClearData?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ClearData> = Creator()
    }
}
