package com.brimevia.services.data.model.notification

import com.google.gson.annotations.SerializedName

/**
 * Whether a notification covers the screen or shows as a pop-up.
 */
enum class NotificationType(val type: String) {
    @SerializedName("fullscreen")
    Fullscreen("fullscreen"),

    @SerializedName("popup")
    PopUp("popup");

    companion object {
        /**
         * Reverses [type]; text that names no constant throws NoSuchElementException.
         */
        @JvmStatic
        fun from(type: String): NotificationType = values().first { it.type == type }
    }
}
