package com.brimevia.services.data.model.notification

import com.google.gson.annotations.SerializedName

/**
 * When a notification shows: at every boot, once, or on a repeating schedule.
 */
enum class NotificationFrequency(val frequency: String) {
    @SerializedName("boot")
    Boot("boot"),

    @SerializedName("once")
    Once("once"),

    @SerializedName("schedule")
    Schedule("schedule");

    companion object {
        /**
         * Reverses [frequency]; text that names no constant throws NoSuchElementException.
         */
        @JvmStatic
        fun from(frequency: String): NotificationFrequency = values().first { it.frequency == frequency }
    }
}
