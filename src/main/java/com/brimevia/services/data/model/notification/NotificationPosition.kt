package com.brimevia.services.data.model.notification

import com.google.gson.annotations.SerializedName

/**
 * Where a pop-up notification sits on the screen.
 */
enum class NotificationPosition(val position: String) {
    @SerializedName("top_left")
    TopLeft("top_left"),

    @SerializedName("top_center")
    TopCenter("top_center"),

    @SerializedName("top_right")
    TopRight("top_right"),

    @SerializedName("center_left")
    CenterLeft("center_left"),

    @SerializedName("center")
    Center("center"),

    @SerializedName("center_right")
    CenterRight("center_right"),

    @SerializedName("bottom_left")
    BottomLeft("bottom_left"),

    @SerializedName("bottom_center")
    BottomCenter("bottom_center"),

    @SerializedName("bottom_right")
    BottomRight("bottom_right");

    companion object {
        /**
         * Reverses [position]; text that names no constant throws NoSuchElementException.
         */
        @JvmStatic
        fun from(position: String): NotificationPosition = values().first { it.position == position }
    }
}
