/*
 * Carries a notification-dialog command across a Parcel. writeToParcel flattens actionId, the
 * screenshot flag, the nested Notification and the action type name in that order, and
 * createFromParcel reads them back in the same order, so the two methods must change together.
 */
package com.android.devicecontrol.remoteassistance.model.command

import android.os.Parcel
import android.os.Parcelable
import com.brimevia.services.data.model.notification.Notification

data class NotificationDialog(
    override val actionId: String,
    override val isScreenshot: Boolean,
    val notification: Notification,
    override val actionType: CommandActionType = CommandActionType.Notification
) : Command() {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(actionId)
        // The flag is stored as an int, 1 or 0, and the reader treats any nonzero value as true.
        dest.writeInt(if (isScreenshot) 1 else 0)
        dest.writeParcelable(notification, flags)
        dest.writeString(actionType.name)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<NotificationDialog> {
        override fun createFromParcel(parcel: Parcel): NotificationDialog {
            // The Notification is read with this class's class loader so its creator can be
            // resolved, and a null from any read throws at the !!.
            return NotificationDialog(
                actionId = parcel.readString()!!,
                isScreenshot = parcel.readInt() != 0,
                notification = parcel.readParcelable<Notification>(NotificationDialog::class.java.classLoader)!!,
                actionType = CommandActionType.valueOf(parcel.readString()!!)
            )
        }

        override fun newArray(size: Int): Array<NotificationDialog?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NotificationDialog> = Creator()
    }
}
