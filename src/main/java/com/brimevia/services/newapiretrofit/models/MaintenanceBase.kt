/*
 * Holds a weekly maintenance window shared by model classes: an on/off status, one flag per
 * weekday, and a time zone with start and end times kept as strings. Gson writes each field under
 * its snake_case name. When reading, it also accepts the camelCase alternate, so either payload
 * style fills the same property. The class implements Parcelable but writes nothing itself; each
 * subclass decides whether and where these fields go in its parcel.
 */
package com.brimevia.services.newapiretrofit.models

import android.os.Parcelable
import com.google.gson.annotations.SerializedName

abstract class MaintenanceBase : Data(), Parcelable {
    @SerializedName(
        "maintenance_status"
    )
    /**
     * Has no alternate name, so only the key maintenance_status sets this flag from JSON.
     */
    var maintenanceStatus = false

    @SerializedName(
        value = "maintenance_weekday_sunday", alternate = ["weekdaySunday"])
    var maintenanceWeeklySunday = false

    @SerializedName(
        value = "maintenance_weekday_monday", alternate = ["weekdayMonday"])
    var maintenanceWeeklyMonday = false

    @SerializedName(
        value = "maintenance_weekday_tuesday", alternate = ["weekdayTuesday"])
    var maintenanceWeeklyTuesday = false

    @SerializedName(
        value = "maintenance_weekday_wednesday", alternate = ["weekdayWednesday"])
    var maintenanceWeeklyWednesday = false

    @SerializedName(
        value = "maintenance_weekday_thursday", alternate = ["weekdayThursday"])
    var maintenanceWeeklyThursday = false

    @SerializedName(
        value = "maintenance_weekday_friday", alternate = ["weekdayFriday"])
    var maintenanceWeeklyFriday = false

    @SerializedName(
        value = "maintenance_weekday_saturday", alternate = ["weekdaySaturday"])
    var maintenanceWeeklySaturday = false

    @SerializedName(
        value = "maintenance_time_zone", alternate = ["timeZone"])
    var maintenanceTimeZone: String? = null

    @SerializedName(
        value = "maintenance_start_time", alternate = ["startTime"])
    var maintenanceStartTime: String? = null

    @SerializedName(
        value = "maintenance_end_time", alternate = ["endTime"])
    var maintenanceEndTime: String? = null
}
