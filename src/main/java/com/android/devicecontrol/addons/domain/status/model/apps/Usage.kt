package com.android.devicecontrol.addons.domain.status.model.apps

import com.android.devicecontrol.addons.utils.extensions.validate
import kotlinx.serialization.Serializable

/**
 * A class representing application usage time statistics.
 *
 * @property day Usage in the current day
 * @property month Usage in the current month
 * @property week Usage in the current week
 * @property year Usage in the current year
 */
@Serializable
data class Usage(
    val day: Long,
    val month: Long,
    val week: Long,
    val year: Long,
) {
    /**
     * Negative totals are rejected for every period. Each field is checked on its own, so no
     * ordering such as day not exceeding week is enforced.
     */
    init {
        day.validate("day", exceptionOnZero = false)
        month.validate("month", exceptionOnZero = false)
        week.validate("week", exceptionOnZero = false)
        year.validate("year", exceptionOnZero = false)
    }
}
