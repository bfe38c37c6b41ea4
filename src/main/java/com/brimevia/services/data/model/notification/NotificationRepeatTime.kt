package com.brimevia.services.data.model.notification

import com.google.gson.annotations.SerializedName

/**
 * How often a scheduled notification repeats.
 */
enum class NotificationRepeatTime(val repeatTime: String) {
    @SerializedName("minutely")
    Minutely("minutely"),

    @SerializedName("hourly")
    Hourly("hourly"),

    @SerializedName("daily")
    Daily("daily"),

    @SerializedName("weekly")
    Weekly("weekly"),

    @SerializedName("monthly")
    Monthly("monthly");

    companion object {
        /**
         * Reverses [repeatTime]; null or unknown text gives null, meaning no repetition.
         */
        @JvmStatic
        fun from(repeatTime: String?): NotificationRepeatTime? = values().firstOrNull { it.repeatTime == repeatTime }
    }
}
