package com.brimevia.services.data.model.notification

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.brimevia.services.utils.GsonInstance
import java.util.TimeZone

/**
 * A custom notification from the back end. Equality covers every field, so a notification queued
 * twice is recognised. Times are ISO strings read in [timeZoneOrDefault].
 */
data class Notification(
    @SerializedName("conditions")
    val conditions: Conditions? = null,
    @SerializedName("dismissText")
    val dismissText: String? = null,
    @SerializedName("dismissTime")
    val dismissTime: Long? = null,
    @SerializedName("endTime")
    val endTime: String? = null,
    @SerializedName("frequency")
    val frequency: NotificationFrequency,
    @SerializedName("id")
    val id: String,
    @SerializedName("image")
    val image: String? = null,
    @SerializedName("lastScheduledTime")
    val lastScheduledTime: String? = null,
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("position")
    val position: NotificationPosition,
    @SerializedName("repeatTime")
    val repeatTime: NotificationRepeatTime? = null,
    @SerializedName("startTime")
    val startTime: String? = null,
    @SerializedName("timeZone")
    val timeZone: String? = null,
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("type")
    val type: NotificationType,
    @SerializedName("touchable")
    val isTouchable: Boolean = false
) : Parcelable {

    /**
     * The conditions as JSON text, the form they are stored and parcelled in.
     */
    val conditionsString: String?
        get() = conditions?.let { GsonInstance.getInstance().gson.toJson(it) }

    /**
     * The notification's own zone, or the device zone when it names none. An unknown zone id
     * gives GMT, as TimeZone.getTimeZone does.
     */
    val timeZoneOrDefault: TimeZone
        get() = timeZone?.let { TimeZone.getTimeZone(it) } ?: TimeZone.getDefault()

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Notification> {
            // Reads fields in exactly the order writeToParcel writes them.
            override fun createFromParcel(parcel: Parcel) = Notification(
                conditions = Conditions.from(parcel.readString()),
                dismissText = parcel.readString(),
                dismissTime = if (parcel.readInt() == 0) null else parcel.readLong(),
                endTime = parcel.readString(),
                frequency = NotificationFrequency.from(parcel.readString()!!),
                id = parcel.readString()!!,
                image = parcel.readString(),
                lastScheduledTime = parcel.readString(),
                message = parcel.readString(),
                name = parcel.readString(),
                position = NotificationPosition.from(parcel.readString()!!),
                repeatTime = NotificationRepeatTime.from(parcel.readString()),
                startTime = parcel.readString(),
                timeZone = parcel.readString(),
                title = parcel.readString(),
                type = NotificationType.from(parcel.readString()!!),
                isTouchable = parcel.readInt() != 0
            )

            override fun newArray(size: Int): Array<Notification?> = arrayOfNulls(size)
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(conditionsString)
        dest.writeString(dismissText)
        // A presence flag precedes dismissTime: 0 for null, 1 and the value otherwise.
        if (dismissTime == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(dismissTime)
        }
        dest.writeString(endTime)
        dest.writeString(frequency.frequency)
        dest.writeString(id)
        dest.writeString(image)
        dest.writeString(lastScheduledTime)
        dest.writeString(message)
        dest.writeString(name)
        dest.writeString(position.position)
        dest.writeString(repeatTime?.repeatTime)
        dest.writeString(startTime)
        dest.writeString(timeZone)
        dest.writeString(title)
        dest.writeString(type.type)
        dest.writeInt(if (isTouchable) 1 else 0)
    }

    override fun describeContents(): Int = 0
}
