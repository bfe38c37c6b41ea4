package com.android.devicecontrol.remoteassistance.model.command

import android.os.Parcel
import android.os.Parcelable

data class InputText(
    override val actionId: String,
    val inputText: String,
    override val isScreenshot: Boolean,
    override val actionType: CommandActionType = CommandActionType.InputText
) : Command() {

    /** createFromParcel reads the fields back in this order. */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(actionId)
        dest.writeString(inputText)
        dest.writeInt(if (isScreenshot) 1 else 0)
        dest.writeString(actionType.name)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<InputText> {
        override fun createFromParcel(parcel: Parcel): InputText {
            return InputText(
                actionId = parcel.readString()!!,
                inputText = parcel.readString()!!,
                isScreenshot = parcel.readInt() != 0,
                actionType = CommandActionType.valueOf(parcel.readString()!!)
            )
        }

        override fun newArray(size: Int): Array<InputText?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<InputText> = Creator()
    }
}
