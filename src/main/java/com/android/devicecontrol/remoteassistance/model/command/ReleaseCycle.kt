/*
 * Parcelable form of a command that carries an integer release cycle along with actionId and the
 * action type. The three values are written and read in the fixed order actionId, type name,
 * releaseCycle.
 */
package com.android.devicecontrol.remoteassistance.model.command

import android.os.Parcel
import android.os.Parcelable

data class ReleaseCycle(
    override val actionId: String,
    override val actionType: CommandActionType = CommandActionType.ReleaseCycle,
    val releaseCycle: Int
) : Command() {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(actionId)
        dest.writeString(actionType.name)
        // The int is written last, so it must also be read last, and it passes through with no
        // range check.
        dest.writeInt(releaseCycle)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<ReleaseCycle> {
        override fun createFromParcel(parcel: Parcel): ReleaseCycle {
            // releaseCycle has no default and follows the defaulted actionType, so named arguments
            // are needed here.
            return ReleaseCycle(
                actionId = parcel.readString()!!,
                actionType = CommandActionType.valueOf(parcel.readString()!!),
                releaseCycle = parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<ReleaseCycle?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ReleaseCycle> = Creator()
    }
}
