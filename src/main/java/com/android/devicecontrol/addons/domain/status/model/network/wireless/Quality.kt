/*
 * Maps a signal level to a six-step quality scale, with value as its rank.
 */
package com.android.devicecontrol.addons.domain.status.model.network.wireless

enum class Quality(val value: Int) {
    NoSignal(0),
    Poor(1),
    Fair(2),
    Medium(3),
    Good(4),
    Excellent(5);

    companion object {
        fun fromLevel(value: Int?): Quality {
            // The first bound the level is below wins, so -70 lands on Medium and -89 itself
            // counts as Fair.
            return if (value == null || value <= -100) {
                NoSignal
            } else if (value < -89) {
                Poor
            } else if (value < -78) {
                Fair
            } else if (value < -67) {
                Medium
            } else if (value < -56) {
                Good
            } else {
                Excellent
            }
        }
    }
}
