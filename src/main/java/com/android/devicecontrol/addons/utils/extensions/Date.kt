package com.android.devicecontrol.addons.utils.extensions

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

const val MILLIS_SECONDS_1 = 1000L
const val MILLIS_SECONDS_5 = MILLIS_SECONDS_1 * 5
const val MILLIS_SECONDS_10 = MILLIS_SECONDS_1 * 10
const val MILLIS_SECONDS_15 = MILLIS_SECONDS_1 * 15
const val MILLIS_SECONDS_30 = MILLIS_SECONDS_1 * 30
const val MILLIS_MINUTES_1 = MILLIS_SECONDS_1 * 60
const val MILLIS_MINUTES_3 = MILLIS_MINUTES_1 * 3
const val MILLIS_MINUTES_5 = MILLIS_MINUTES_1 * 5
const val MILLIS_MINUTES_9 = MILLIS_MINUTES_1 * 9
const val MILLIS_MINUTES_10 = MILLIS_MINUTES_1 * 10
const val MILLIS_MINUTES_20 = MILLIS_MINUTES_1 * 20
const val MILLIS_HOURS_1 = MILLIS_MINUTES_1 * 60
const val DEFAULT_MILLIS_DAY = 1000 * 60 * 60 * 24L
const val DEFAULT_MILLIS_WEEK = DEFAULT_MILLIS_DAY * 7
/**
 * One twelfth of DEFAULT_MILLIS_YEAR (2629743833), truncated to whole seconds.
 */
const val DEFAULT_MILLIS_MONTH = 2629743000L
/**
 * 365.2422 days, that is 31556926 seconds.
 */
const val DEFAULT_MILLIS_YEAR = 31556926000L

val dateNow: String
    get() = System.currentTimeMillis().toIsoFormat(TimeZone.getDefault())

val neutralTimeZone: TimeZone
    get() = TimeZone.getTimeZone("GMT+00:00")

fun calendar(): Calendar {
    return Calendar.getInstance()
}

fun calendar(timeZone: TimeZone): Calendar {
    return Calendar.getInstance(timeZone)
}

fun formaterIso(timeZone: TimeZone): SimpleDateFormat {
    // A fresh formatter per call, since SimpleDateFormat is not thread-safe.
    return SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault()).also { format -> format.timeZone = timeZone }
}

fun formaterDateTime(timeZone: TimeZone, pattern: String? = null): SimpleDateFormat {
    return SimpleDateFormat(pattern ?: "yyyy-MM-dd-HH-mm-ss", Locale.getDefault()).also { format -> format.timeZone = timeZone }
}

fun String?.isoFormatToCalendar(timeZone: TimeZone): Calendar {
    val calendar = calendar()
    if (this != null) {
        runCatching {
            // Only the first 19 characters are parsed, so any fraction or offset is dropped and
            // timeZone applies; null or unparseable input leaves the current time.
            formaterIso(timeZone).parse(take(19))?.also { date -> calendar.time = date }
        }
    }
    return calendar
}

fun Calendar.toIsoFormat(timeZone: TimeZone): String? {
    return runCatching {
        formaterIso(timeZone).format(time)
    }.getOrNull()
}

fun Long.toDateTimeFormat(timeZone: TimeZone, pattern: String? = null): String {
    return runCatching {
        // On a formatting failure, returns the raw millis as text.
        formaterDateTime(timeZone, pattern).format(Date(this))
    }.getOrNull() ?: toString()
}

fun Long.toIsoFormat(timeZone: TimeZone): String {
    return runCatching {
        formaterIso(timeZone).format(Date(this))
    }.getOrNull() ?: toString()
}
