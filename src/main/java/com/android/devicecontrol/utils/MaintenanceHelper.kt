package com.android.devicecontrol.utils

import com.android.devicecontrol.addons.utils.extensions.logI
import com.brimevia.services.newapiretrofit.models.MaintenanceBase
import com.brimevia.services.newapiretrofit.models.MaintenanceData
import com.brimevia.services.utils.GsonInstance
import java.util.Locale
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.LocalDateTime

class MaintenanceHelper {
        companion object{
            val TAG = "MHelper"

            /**
             * True only when today is an allowed weekday and the current instant falls in the
             * configured range. The weekday check runs first, so the times are never parsed on
             * other days.
             */
            fun isInMaintenanceWindow(maintenanceItem: MaintenanceBase): Boolean {
                val isTodayAMaintenanceDay = isTodayAMaintenanceDay(maintenanceItem)
                TAG.logI("isInMaintenanceWindow isTodayAMaintenanceDay: $isTodayAMaintenanceDay")
                if (!isTodayAMaintenanceDay) return false
                val isInMaintenanceTime = checkPeriod(
                    startTimeStr = maintenanceItem.maintenanceStartTime,
                    endTimeStr = maintenanceItem.maintenanceEndTime,
                    timeZone = maintenanceItem.maintenanceTimeZone
                )
                TAG.logI("isInMaintenanceWindow isInMaintenanceTime: $isInMaintenanceTime")
                return isInMaintenanceTime
            }

            /**
             * Bounds are ISO local date-times read in the configured zone. A bad zone falls back
             * to the device zone, but a bad bound makes the whole result false.
             */
            private fun checkPeriod(
                startTimeStr: String?,
                endTimeStr: String?,
                timeZone: String?
            ): Boolean {
                TAG.logI(
                    "checkPeriod received timezone: $timeZone startime: $startTimeStr endtime: $endTimeStr"
                )

                // A blank zone uses the device default. Strings starting with "GMT" in any case go
                // to parseGMTOffset, and anything else must be a zone ID that forID accepts.
                val zone: DateTimeZone = try {
                    if (!timeZone.isNullOrBlank()) {
                        if (timeZone.startsWith("GMT", ignoreCase = true)) {
                            parseGMTOffset(timeZone)
                        } else {
                            DateTimeZone.forID(timeZone)
                        }
                    } else {
                        DateTimeZone.getDefault()
                    }
                } catch (e: Exception) {
                    TAG.logI("checkPeriod error: ${e.message}")
                    DateTimeZone.getDefault()
                }

                // The comparison is between instants, so the device zone does not matter. For
                // example, 10:00 in GMT+02:00 and 08:00 UTC are the same moment.
                val currentDeviceTime = DateTime.now()
                TAG.logI("checkPeriod current device local time: $currentDeviceTime")

                val deviceZone = DateTimeZone.getDefault()

                return try {
                    when {
                        // When neither bound is set, there is no time restriction.
                        startTimeStr.isNullOrBlank() && endTimeStr.isNullOrBlank() -> {
                            true
                        }

                        !startTimeStr.isNullOrBlank() && !endTimeStr.isNullOrBlank() -> {
                            val startDateTime = LocalDateTime.parse(startTimeStr).toDateTime(zone)
                            TAG.logI("checkPeriod configured start $startDateTime ${startDateTime.withZone(deviceZone)}")
                            val endDateTime = LocalDateTime.parse(endTimeStr).toDateTime(zone)
                            TAG.logI("checkPeriod configured end $endDateTime device end ${endDateTime.withZone(deviceZone)}")

                            // Both ends are inclusive, so a current time exactly equal to the
                            // start or the end counts as inside the window.
                            !currentDeviceTime.isBefore(startDateTime) && !currentDeviceTime.isAfter(
                                endDateTime
                            )
                        }

                        // Only the end is set here, so the window is open at the start and
                        // inclusive at the end.
                        !endTimeStr.isNullOrBlank() -> {
                            val endTime = LocalDateTime.parse(endTimeStr).toDateTime(zone)
                            TAG.logI("checkPeriod configured end $endTime, device end ${endTime.withZone(deviceZone)}")

                            currentDeviceTime.isBefore(endTime) || currentDeviceTime == endTime
                        }

                        else -> {
                            // Only the start is set here, so the window is inclusive at the start
                            // and has no end.
                            val startTime = LocalDateTime.parse(startTimeStr).toDateTime(zone)
                            TAG.logI("checkPeriod configured start $startTime, device start: ${startTime.withZone(deviceZone)}")
                            currentDeviceTime.isAfter(startTime) || currentDeviceTime == startTime
                        }
                    }
                } catch (e: Exception) {
                    TAG.logI("checkPeriod error: ${e.message}")
                    false
                }
            }

            /**
             * Accepts "GMT" followed by + or -, then "H:M", "HH" or "HHMM". For example,
             * "GMT+05:30" gives 19,800,000 ms and "GMT-0800" gives -28,800,000 ms. Any other shape
             * throws, and checkPeriod catches that and falls back to the device zone.
             */
            private fun parseGMTOffset(gmtString: String): DateTimeZone {
                // This drops the three prefix letters; the caller has already checked the prefix,
                // ignoring case.
                val cleanOffset = gmtString.substring(3).trim()
                val sign: Int
                val (hours, minutes) = when {
                    cleanOffset.isEmpty() -> throw IllegalArgumentException("Invalid offset format: $gmtString")
                    cleanOffset[0] == '+' -> {
                        sign = 1
                        cleanOffset.substring(1).let { offsetPart ->
                            val colonIndex = offsetPart.indexOf(':')
                            when {
                                colonIndex > 0 -> {
                                    val hours = offsetPart.substring(0, colonIndex).toInt()
                                    val minutes =
                                        offsetPart.substring(colonIndex + 1).toInt()
                                    hours to minutes
                                }

                                offsetPart.length == 2 -> {
                                    val hours = offsetPart.toInt()
                                    hours to 0
                                }

                                offsetPart.length == 4 -> {
                                    val hours =
                                        offsetPart.substring(0, 2).toInt()
                                    val minutes = offsetPart.substring(2).toInt()
                                    hours to minutes
                                }

                                else -> throw IllegalArgumentException("Invalid offset format: $gmtString")
                            }
                        }
                    }

                    cleanOffset[0] == '-' -> {
                        sign = -1
                        cleanOffset.substring(1).let { offsetPart ->
                            val colonIndex = offsetPart.indexOf(':')
                            when {
                                colonIndex > 0 -> {
                                    val hours = offsetPart.substring(0, colonIndex).toInt()
                                    val minutes =
                                        offsetPart.substring(colonIndex + 1).toInt()
                                    hours to minutes
                                }

                                offsetPart.length == 2 -> {
                                    val hours = offsetPart.toInt()
                                    hours to 0
                                }

                                offsetPart.length == 4 -> {
                                    val hours =
                                        offsetPart.substring(0, 2).toInt()
                                    val minutes = offsetPart.substring(2).toInt()
                                    hours to minutes
                                }

                                else -> throw IllegalArgumentException("Invalid offset format: $gmtString")
                            }
                        }
                    }

                    else -> throw IllegalArgumentException("Invalid offset format: $gmtString")
                }
                // The sign applies to the minutes as well, so "GMT-01:30" is -5,400,000 ms.
                val totalMilliseconds = sign * (hours * 3600 + minutes * 60) * 1000
                return DateTimeZone.forOffsetMillis(totalMilliseconds)
            }


            fun isTodayAMaintenanceDay(
                maintenanceItem: MaintenanceBase
            ): Boolean {
                val weeklyDays = listOf(
                    maintenanceItem.maintenanceWeeklyMonday,
                    maintenanceItem.maintenanceWeeklyTuesday,
                    maintenanceItem.maintenanceWeeklyWednesday,
                    maintenanceItem.maintenanceWeeklyThursday,
                    maintenanceItem.maintenanceWeeklyFriday,
                    maintenanceItem.maintenanceWeeklySaturday,
                    maintenanceItem.maintenanceWeeklySunday
                )
                val countTrue = weeklyDays.count { it }

                // Having no days or all seven days selected both mean every day.
                if (countTrue == 0 ||countTrue ==7) return true

                // Locale.US yields English day names, which must match the strings built by
                // getMaintenanceDay.
                val currentDayName = DateTime.now().dayOfWeek().getAsText(Locale.US)
                TAG.logI("isTodayAMaintenanceDay currentDayName: $currentDayName")
                return getMaintenanceDay(maintenanceItem).contains(currentDayName)
            }

            private fun getMaintenanceDay(
                maintenanceItem: MaintenanceBase
            ): List<String> {
                return listOfNotNull(
                    if (maintenanceItem.maintenanceWeeklyMonday) "Monday" else null,
                    if (maintenanceItem.maintenanceWeeklyTuesday) "Tuesday" else null,
                    if (maintenanceItem.maintenanceWeeklyWednesday) "Wednesday" else null,
                    if (maintenanceItem.maintenanceWeeklyThursday) "Thursday" else null,
                    if (maintenanceItem.maintenanceWeeklyFriday) "Friday" else null,
                    if (maintenanceItem.maintenanceWeeklySaturday) "Saturday" else null,
                    if (maintenanceItem.maintenanceWeeklySunday) "Sunday" else null
                )
            }

            fun getDeviceProfileMaintenanceInfo(): MaintenanceData? {
                // Returns null when nothing is stored. Otherwise the stored value is parsed as
                // MaintenanceData JSON.
                val deviceProfileInfo =
                    Preferences.getStringPreference("device_profile_maintenance", null)
                        ?: return null
                return GsonInstance.getInstance().gson.fromJson(
                    deviceProfileInfo,
                    MaintenanceData::class.java
                )
            }
        }
}
