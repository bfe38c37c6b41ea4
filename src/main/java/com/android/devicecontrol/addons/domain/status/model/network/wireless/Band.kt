package com.android.devicecontrol.addons.domain.status.model.network.wireless

/**
 * Classifies a frequency into a band; value holds the display text.
 */
enum class Band(val value: String) {
    GHz_2_4("2.4 GHz"),
    GHz_5("5 GHz"),
    Unknown("Unknown");

    companion object {
        fun fromFrequency(frequency: Int): Band {
            return when (frequency) {
                in 2400 until 2500 -> {
                    GHz_2_4
                }
                in 4900 until 5900 -> {
                    GHz_5
                }
                else -> {
                    Unknown
                }
            }
        }
    }
}
