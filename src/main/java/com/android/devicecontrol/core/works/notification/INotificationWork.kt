/*
 * Turns a work request, given as a key-value map with an action string and an optional
 * notification in JSON, into stored notification records and AlarmManager alarms. doWork parses
 * the map once and sends the action to one of five paths. Update, cancel and schedule change a
 * single notification; the two sync paths go over repository lists, re-arm alarms and, on boot,
 * start the notification service for chosen entries. For a scheduled notification, the next fire
 * time starts from its lastScheduledTime and is moved past now by its repeat period. The alarm is
 * then set on a pending intent built for a copy that holds the new time.
 */
package com.android.devicecontrol.core.works.notification

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import com.android.devicecontrol.addons.utils.extensions.calendar
import com.android.devicecontrol.addons.utils.extensions.alarmManager
import com.android.devicecontrol.addons.utils.extensions.isoFormatToCalendar
import com.android.devicecontrol.addons.utils.extensions.logD
import com.android.devicecontrol.addons.utils.extensions.logI
import com.android.devicecontrol.addons.utils.extensions.toIsoFormat
import com.android.devicecontrol.core.data.repository.INotificationRepository
import com.android.devicecontrol.core.services.notification.INotificationServiceHelp
import com.google.gson.Gson
import com.brimevia.services.data.model.notification.Notification
import com.brimevia.services.data.model.notification.NotificationFrequency.Boot
import com.brimevia.services.data.model.notification.NotificationFrequency.Once
import com.brimevia.services.data.model.notification.NotificationFrequency.Schedule
import com.brimevia.services.data.model.notification.NotificationRepeatTime.Daily
import com.brimevia.services.data.model.notification.NotificationRepeatTime.Hourly
import com.brimevia.services.data.model.notification.NotificationRepeatTime.Minutely
import com.brimevia.services.data.model.notification.NotificationRepeatTime.Monthly
import com.brimevia.services.data.model.notification.NotificationRepeatTime.Weekly
import java.util.Calendar

private const val TAG = "CustomNotificationsWork"
/**
 * Accepted values under the "action" key; any other value, or no value, makes doWork throw
 * Failure.
 */
private const val ACTION_CANCEL = "actionCancel"
private const val ACTION_UPDATE = "actionUpdate"
private const val ACTION_SCHEDULE = "actionSchedule"
private const val ACTION_SYNC_PERIODIC = "actionSyncPeriodic"
private const val ACTION_SYNC_BOOT = "actionSyncBoot"

/**
 * All the logic sits in default methods; an implementing class only supplies the context, the
 * service helper and the repository below.
 */
interface INotificationWork {
    val context: Context
    val notificationServiceHelp: INotificationServiceHelp
    val repository: INotificationRepository

    /**
     * nowCalendar defaults to the current time and goes to every branch, so a caller can pass a
     * fixed time; the scheduling helpers shift their own parsed calendars, and syncDay only reads
     * it.
     */
    suspend fun doWork(
        keyValueMap: Map<String, Any?>,
        nowCalendar: Calendar = calendar()
    ) {
        // The notification is parsed before the action is checked, so malformed JSON under
        // "notification" makes Gson throw even for the sync actions, which never use it.
        val notification = keyValueMap.notification()
        when (keyValueMap.action()) {
            ACTION_UPDATE -> update(notification ?: throw Failure("Notification is null"), nowCalendar)
            ACTION_CANCEL -> cancel(notification ?: throw Failure("Notification is null"))
            // The run block logs, stores the notification and yields it, so the record is in the
            // repository before its alarm is set; a null notification throws before anything is
            // stored.
            ACTION_SCHEDULE -> schedule(
                notification = run {
                    TAG.logI("schedule: $notification")
                    repository.insertAll(notification ?: throw Failure("Notification is null"))
                    notification
                },
                nowCalendar = nowCalendar
            )

            ACTION_SYNC_PERIODIC -> syncPeriodic(nowCalendar)
            ACTION_SYNC_BOOT -> syncBoot(nowCalendar)
            else -> throw Failure("Action not found")
        }
    }

    /**
     * Re-arms every stored notification after a boot, then starts the service once with the
     * entries that should show right away.
     */
    private suspend fun syncBoot(nowCalendar: Calendar) {
        val notifications = repository.allNotifications()
        TAG.logI("syncBoot: $notifications")

        val startNotifications = mutableListOf<Notification>()
        notifications.forEach { notification ->
            schedule(
                notification = notification,
                nowCalendar = nowCalendar,
            )
            // Three states: null when there is no startTime, true when now is strictly after it,
            // false otherwise. Example: start 09:00 with now 09:00 gives false.
            val afterStartTime =
                notification.startTime?.let {
                    nowCalendar > it.isoFormatToCalendar(timeZone = notification.timeZoneOrDefault)
                }
            when (notification.frequency) {
                // Boot entries start unless their start is still ahead, so one without a startTime
                // starts. Weekly and monthly entries need a startTime that has passed.
                Boot -> if (afterStartTime != false) startNotifications += notification

                Once -> Unit
                Schedule -> when (notification.repeatTime) {
                    Hourly -> Unit
                    Daily -> Unit
                    Weekly -> if (afterStartTime == true) startNotifications += notification
                    Monthly -> if (afterStartTime == true) startNotifications += notification
                    Minutely -> Unit
                    else -> Unit
                }
            }
        }
        // The service is not started when nothing qualifies.
        if (startNotifications.isEmpty()) return

        notificationServiceHelp.startService(
            context = context,
            notifications = ArrayList(startNotifications),
            source = "INotificationWork syncBoot",
        )
    }

    /**
     * Alarms for every local notification are cancelled before the remote list is scheduled. A
     * local entry that is missing from the remote list is left with no alarm.
     */
    private suspend fun syncPeriodic(nowCalendar: Calendar) {
        val notifications = repository.localNotifications()

        notifications.forEach { notification ->
            alarmManagerCancel(
                notificationServiceHelp.pendingIntent(
                    context = context,
                    notification = notification,
                    source = "INotificationWork syncPeriodic cancelAll",
                )
            )
        }

        val newNotifications = repository.remoteNotifications()
        TAG.logI("syncProfile: $newNotifications")

        newNotifications.forEach { newNotification ->
            schedule(
                notification = newNotification,
                nowCalendar = nowCalendar,
            )
        }
    }

    /**
     * Cancels the notification's current alarm and sets the next one according to repeatTime.
     */
    private fun schedule(
        notification: Notification,
        nowCalendar: Calendar,
    ) {
        // Other frequencies return before the cancel below, so their alarms stay as they are.
        if (notification.frequency != Schedule) return

        val pendingIntent =
            notificationServiceHelp.pendingIntent(context, notification, "INotificationWork pendingIntent")
        val repeatTime = notification.repeatTime
        val scheduleTimeCalendar =
            notification.lastScheduledTime.isoFormatToCalendar(timeZone = notification.timeZoneOrDefault)
        // The old alarm goes before the new one is set, so a notification never keeps two pending
        // alarms from this path.
        alarmManagerCancel(pendingIntent = pendingIntent)

        when (repeatTime) {
            Hourly -> scheduleHourly(notification, nowCalendar, scheduleTimeCalendar)
            Daily -> scheduleDaily(notification, nowCalendar, scheduleTimeCalendar)
            Weekly -> scheduleWeekly(notification, nowCalendar, scheduleTimeCalendar)
            Monthly -> scheduleMonthly(notification, nowCalendar, scheduleTimeCalendar)
            Minutely -> scheduleMinutely(notification, nowCalendar, scheduleTimeCalendar)
            // With no repeat time, the stored time is used as is. AlarmManager fires an RTC alarm
            // set in the past at once.
            null -> alarmManagerSetAndAllowWhileIdle(
                pendingIntent = pendingIntent,
                startTimeMillis = scheduleTimeCalendar.timeInMillis
            )
        }
    }

    private fun scheduleHourly(
        notification: Notification,
        nowCalendar: Calendar,
        scheduleTimeCalendar: Calendar
    ) {
        // After syncing the day, the hour is raised to now's hour. If now's minute has already
        // passed the scheduled minute, one more hour is added. Example: schedule 08:15 with now
        // 10:40 gives 10:15, then 11:15. Seconds are not compared. A time still ahead of now stays.
        nowCalendar.syncDay(scheduleTimeCalendar)
        if (scheduleTimeCalendar < nowCalendar && nowCalendar.get(Calendar.HOUR_OF_DAY) > scheduleTimeCalendar.get(Calendar.HOUR_OF_DAY))
            scheduleTimeCalendar.set(Calendar.HOUR_OF_DAY, nowCalendar.get(Calendar.HOUR_OF_DAY))
        if (scheduleTimeCalendar < nowCalendar && nowCalendar.get(Calendar.HOUR_OF_DAY) == scheduleTimeCalendar.get(Calendar.HOUR_OF_DAY) &&
            nowCalendar.get(Calendar.MINUTE) > scheduleTimeCalendar.get(Calendar.MINUTE)
        )
            scheduleTimeCalendar.add(Calendar.HOUR_OF_DAY, 1)
        val lastTriggeredTime =
            notification.lastScheduledTime.isoFormatToCalendar(timeZone = notification.timeZoneOrDefault)
        // If the shifts left the time equal to lastScheduledTime and that time is not after now,
        // it still needs to move one period. Example: last 10:15:00 with now exactly 10:15:00
        // passes both checks above unchanged, so this gives 11:15.
        if (lastTriggeredTime == scheduleTimeCalendar && lastTriggeredTime <= nowCalendar)
            scheduleTimeCalendar.add(Calendar.HOUR_OF_DAY, 1)
        alarmManagerSet(
            notification = notification,
            scheduleTimeCalendar = scheduleTimeCalendar,
            source = "INotificationWork pendingIntent Hourly",
        )
    }

    private fun scheduleMinutely(
        notification: Notification,
        nowCalendar: Calendar,
        scheduleTimeCalendar: Calendar
    ) {
        // Moves the date to today first, so only the hour and minute are raised below.
        nowCalendar.syncDay(scheduleTimeCalendar)
        // Only a time already passed moves; one still ahead of now stays.
        if (scheduleTimeCalendar < nowCalendar && scheduleTimeCalendar.get(Calendar.HOUR_OF_DAY) < nowCalendar.get(Calendar.HOUR_OF_DAY))
            scheduleTimeCalendar.set(Calendar.HOUR_OF_DAY, nowCalendar.get(Calendar.HOUR_OF_DAY))
        // Example: 10:05:30 with now 12:20:10 becomes 12:05:30, then 12:21:30. A time in the same
        // minute but with earlier seconds fails this check and only moves through the
        // lastTriggeredTime check.
        if (scheduleTimeCalendar < nowCalendar && scheduleTimeCalendar.get(Calendar.MINUTE) < nowCalendar.get(Calendar.MINUTE))
            scheduleTimeCalendar.set(Calendar.MINUTE, nowCalendar.get(Calendar.MINUTE) + 1)
        val lastTriggeredTime =
            notification.lastScheduledTime.isoFormatToCalendar(timeZone = notification.timeZoneOrDefault)
        if (lastTriggeredTime == scheduleTimeCalendar && lastTriggeredTime <= nowCalendar)
            scheduleTimeCalendar.add(Calendar.MINUTE, 1)
        alarmManagerSet(
            notification = notification,
            scheduleTimeCalendar = scheduleTimeCalendar,
            source = "INotificationWork pendingIntent Minutely",
        )
    }

    private fun scheduleDaily(
        notification: Notification,
        nowCalendar: Calendar,
        scheduleTimeCalendar: Calendar
    ) {
        // Example: 2024-01-05 07:00 with now 2024-03-02 09:30 becomes 2024-03-02 07:00, which is
        // past, so the check below moves it to 2024-03-03 07:00.
        nowCalendar.syncDay(scheduleTimeCalendar)
        // A time already passed today moves to the same time on the next day.
        if (scheduleTimeCalendar < nowCalendar)
            scheduleTimeCalendar.add(Calendar.DAY_OF_MONTH, 1)
        val lastTriggeredTime =
            notification.lastScheduledTime.isoFormatToCalendar(timeZone = notification.timeZoneOrDefault)
        // Same guard as in the hourly case: a time equal to lastScheduledTime that is not after
        // now moves one more day.
        if (lastTriggeredTime == scheduleTimeCalendar && lastTriggeredTime <= nowCalendar)
            scheduleTimeCalendar.add(Calendar.DAY_OF_MONTH, 1)
        alarmManagerSet(
            notification = notification,
            scheduleTimeCalendar = scheduleTimeCalendar,
            source = "INotificationWork pendingIntent Daily",
        )
    }

    private fun scheduleWeekly(
        notification: Notification,
        nowCalendar: Calendar,
        scheduleTimeCalendar: Calendar
    ) {
        // Steps whole weeks, keeping the weekday and time. Example: Monday 2024-01-01 08:00 with
        // now 2024-01-17 goes to 01-08, then 01-15, then 01-22. The loop runs once for each week
        // of the gap.
        while (scheduleTimeCalendar < nowCalendar) scheduleTimeCalendar.add(Calendar.WEEK_OF_YEAR, 1)
        val lastTriggeredTime =
            notification.lastScheduledTime.isoFormatToCalendar(timeZone = notification.timeZoneOrDefault)
        if (lastTriggeredTime == scheduleTimeCalendar && lastTriggeredTime <= nowCalendar)
            scheduleTimeCalendar.add(Calendar.WEEK_OF_YEAR, 1)
        alarmManagerSet(
            notification = notification,
            scheduleTimeCalendar = scheduleTimeCalendar,
            source = "INotificationWork pendingIntent Weekly",
        )
    }

    private fun scheduleMonthly(
        notification: Notification,
        nowCalendar: Calendar,
        scheduleTimeCalendar: Calendar
    ) {
        // Calendar.add clamps the day to the month's length, and that clamp carries into later
        // steps. Example: 2024-01-31 goes to 02-29, then 03-29, so the day stays 29 after that.
        while (scheduleTimeCalendar < nowCalendar) scheduleTimeCalendar.add(Calendar.MONTH, 1)
        val lastTriggeredTime =
            notification.lastScheduledTime.isoFormatToCalendar(timeZone = notification.timeZoneOrDefault)
        if (lastTriggeredTime == scheduleTimeCalendar && lastTriggeredTime <= nowCalendar)
            scheduleTimeCalendar.add(Calendar.MONTH, 1)
        alarmManagerSet(
            notification = notification,
            scheduleTimeCalendar = scheduleTimeCalendar,
            source = "INotificationWork pendingIntent Monthly",
        )
    }

    /**
     * Moves scheduleTimeCalendar, not the receiver, forward to now's date while keeping its time
     * of day, when its date is before now's; a later date stays. A set field also resets the
     * fields below it. Example: schedule 2023-05-10 09:00 with now 2024-03-02 gives 2024-03-02
     * 09:00.
     */
    private fun Calendar.syncDay(scheduleTimeCalendar: Calendar) {
        // A later year, month or day leaves all three flags false, and scheduleTimeCalendar is
        // untouched.
        val sameYear = scheduleTimeCalendar.get(Calendar.YEAR) == get(Calendar.YEAR)
        val sameMonth = sameYear && scheduleTimeCalendar.get(Calendar.MONTH) == get(Calendar.MONTH)
        val earlierYear = scheduleTimeCalendar.get(Calendar.YEAR) < get(Calendar.YEAR)
        val earlierMonth = sameYear && scheduleTimeCalendar.get(Calendar.MONTH) < get(Calendar.MONTH)
        val earlierDay = sameMonth && scheduleTimeCalendar.get(Calendar.DAY_OF_MONTH) < get(Calendar.DAY_OF_MONTH)
        if (earlierYear) scheduleTimeCalendar.set(Calendar.YEAR, get(Calendar.YEAR))
        // Example: schedule 2024-02-20 with now 2024-03-02 gives earlierMonth, so both month and
        // day are copied and the result is 2024-03-02. With schedule 2024-03-05, nothing changes.
        if (earlierYear || earlierMonth) scheduleTimeCalendar.set(Calendar.MONTH, get(Calendar.MONTH))
        if (earlierYear || earlierMonth || earlierDay) scheduleTimeCalendar.set(Calendar.DAY_OF_MONTH, get(Calendar.DAY_OF_MONTH))
    }

    /**
     * Stores the new record first, then re-arms its alarm from the new values.
     */
    private suspend fun update(notification: Notification, nowCalendar: Calendar) {
        TAG.logD("update: $notification")
        repository.insertAll(notification)
        // The alarm it had goes first: schedule sets none for a notification no longer scheduled.
        alarmManagerCancel(notificationServiceHelp.pendingIntent(context, notification, "INotificationWork update"))
        schedule(notification, nowCalendar)
    }

    /**
     * The alarm is cancelled before the record is deleted, while this notification is still at
     * hand to build its pending intent.
     */
    private suspend fun cancel(notification: Notification) {
        TAG.logD("cancel: $notification")
        alarmManagerCancel(
            notificationServiceHelp.pendingIntent(
                context = context,
                notification = notification,
                source = "INotificationWork cancel",
            )
        )
        repository.delete(notification)
    }

    fun alarmManagerCancel(pendingIntent: PendingIntent) {
        context.alarmManager.cancel(pendingIntent)
    }

    /**
     * Tries an exact alarm first. If that throws, for example a SecurityException when exact
     * alarms are not allowed, it falls back to an inexact alarm at the same time.
     */
    fun alarmManagerSetAndAllowWhileIdle(pendingIntent: PendingIntent, startTimeMillis: Long) {
        try {
            context.alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, startTimeMillis, pendingIntent)
        } catch (e: Throwable) {
            context.alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, startTimeMillis, pendingIntent)
        }
    }

    /**
     * Formats the fire time in the notification's time zone, logs it and sets the alarm. The
     * repository record is not changed here.
     */
    fun alarmManagerSet(
        notification: Notification,
        scheduleTimeCalendar: Calendar,
        source: String,
    ) {
        val scheduled = scheduleTimeCalendar.toIsoFormat(timeZone = notification.timeZoneOrDefault)
        TAG.logI(
            """
                $source
                id=${notification.id}
                scheduled=$scheduled
                scheduledMillis=${scheduleTimeCalendar.timeInMillis}
                startTime=${notification.startTime}
            """.trimIndent()
        )
        // The pending intent is built for a copy whose lastScheduledTime is the new fire time, so
        // it is not built from the stored record.
        alarmManagerSetAndAllowWhileIdle(
            pendingIntent = notificationServiceHelp.pendingIntent(
                context = context,
                notification = notification.copy(
                    lastScheduledTime = scheduled,
                ),
                source = source,
            ),
            startTimeMillis = scheduleTimeCalendar.timeInMillis
        )
    }

    /**
     * Reads the action from the map; a non-String value under "action" throws ClassCastException
     * from the cast.
     */
    private fun Map<String, Any?>.action(): String? = this["action"] as String?

    private fun Map<String, Any?>.notification(): Notification? =
        (this["notification"] as String?)
            ?.let { json -> Gson().fromJson(json, Notification::class.java) }

    /**
     * Thrown from doWork for a missing notification or an unknown action.
     */
    private data class Failure(override val message: String) : Exception(message)
}
