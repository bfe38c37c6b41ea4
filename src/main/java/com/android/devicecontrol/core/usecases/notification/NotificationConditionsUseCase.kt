/*
 * Validates a notification against the current time and a device status snapshot, throwing
 * ConditionException at the first mismatch and returning normally when every check passes. Expiry
 * is checked first, before the conditions or the status are looked at, so an expired notification
 * is rejected even when the status is null. Each condition group (Android version, location,
 * network, power) is then paired with the matching part of the status and handed to a private
 * checker, which descends into sub-objects and ends in a leaf comparison. A null on either side of
 * any pair skips that check, so only values present both in the condition and in the status can
 * fail. Status fields come partly from typed models and partly from raw Gson JsonObjects, read by
 * the keys in the companion object.
 */
package com.android.devicecontrol.core.usecases.notification

import com.android.devicecontrol.addons.utils.extensions.calendar
import com.android.devicecontrol.addons.utils.extensions.isoFormatToCalendar
import com.google.gson.JsonObject
import com.brimevia.services.data.model.notification.ConditionException
import com.brimevia.services.data.model.notification.Conditions
import com.brimevia.services.data.model.notification.Location
import com.brimevia.services.data.model.notification.Network
import com.brimevia.services.data.model.notification.Notification
import com.brimevia.services.data.model.notification.Power
import com.brimevia.services.newapiretrofit.models.Internet
import com.brimevia.services.newapiretrofit.models.Mobile
import com.brimevia.services.newapiretrofit.models.Status
import java.util.Calendar
import java.util.TimeZone

/**
 * All logic lives in default and private interface methods, so an implementing object gets the
 * whole check chain without overriding anything.
 */
interface NotificationConditionsUseCase {
    /**
     * Returns Unit on success; the outcome is signalled only by whether a ConditionException is
     * thrown. Passing a fixed nowCalendar instead of the calendar() default makes the expiry
     * result depend only on the arguments.
     */
    operator fun invoke(
        deviceStatus: Status?,
        notification: Notification,
        nowCalendar: Calendar = calendar()
    ) {
        // validate the notification end time
        checkExpiration(
            endTime = notification.endTime,
            nowCalendar = nowCalendar,
            notificationTimeZone = notification.timeZoneOrDefault
        )

        // validate the conditions
        val conditions = notification.conditions ?: return

        // skip validating the device status if it's null
        val deviceStatus = deviceStatus ?: return
        // The Android version is read as a string from the status identification object under
        // "android_version"; an absent identification or key yields null and skips the check,
        // otherwise the comparison ignores case.
        checkAndroidVersion(conditions.androidVersion to deviceStatus.identification?.getAsJsonPrimitive(ANDROID_VERSION)?.asString)
        // These four checks run in this order, so when several groups mismatch, the exception
        // reports the location one before network or power.
        checkLocation(conditions.location to deviceStatus.location)
        checkNetwork(conditions.network to deviceStatus.network)
        checkPower(conditions.power to deviceStatus.power)
    }

    private fun checkExpiration(
        endTime: String?,
        nowCalendar: Calendar,
        notificationTimeZone: TimeZone
    ) {
        // The end time is parsed in the notification's own time zone and then given a grace period
        // of 60 s × 1000 = 60000 ms. For example, an end of 12:00:00.000 only counts as expired
        // from 12:01:00.001 onward. A null endTime, or a null from the parser, leaves
        // endTimeMillis null.
        val endTimeMillis = endTime?.let {
            it.isoFormatToCalendar(
                timeZone = notificationTimeZone
            )
        }?.timeInMillis?.plus(EXPIRATION_DELAY_SECONDS.toLong() * MILLIS_IN_A_SECOND)

        // The comparison is strictly greater, so a now exactly at the deadline is not expired, and
        // a missing deadline never expires.
        val isExpired = endTimeMillis?.let { nowCalendar.timeInMillis > it } ?: false
        if (isExpired) {
            // Only this exception sets isIgnored = true explicitly; every mismatch below leaves it
            // at the constructor's default, which lets callers tell an expired notification apart
            // from one whose conditions failed.
            throw ConditionException(
                message = "Notification is expired",
                isIgnored = true
            )
        }
    }

    private fun checkAndroidVersion(pair: Pair<String?, String?>) {
        val (conditionValue, actualValue) = pair
        if (conditionValue != null && actualValue != null) {
            if (!conditionValue.equals(actualValue, ignoreCase = true)) {
                throw ConditionException(message = "AndroidVersion: $conditionValue | $actualValue")
            }
        }
    }

    /**
     * getAsJsonObject returns null when the "isp" or "region" member is absent, and the
     * sub-checkers then skip rather than fail.
     */
    private fun checkLocation(pair: Pair<Location?, JsonObject?>) {
        val (location, locationJsonObject) = pair
        if (location != null && locationJsonObject != null) {
            val isp = location.isp
            val ispJsonObject = locationJsonObject.getAsJsonObject(ISP)
            checkIsp(isp to ispJsonObject)

            val region = location.region
            val regionJsonObject = locationJsonObject.getAsJsonObject(REGION)
            checkRegion(region to regionJsonObject)
        }
    }

    /**
     * Ethernet and wireless arrive as raw JsonObjects and are read by key, while internet and
     * mobile use typed status models; each sub-check still skips when either side is null.
     */
    private fun checkNetwork(pair: Pair<Network?, com.brimevia.services.newapiretrofit.models.Network?>) {
        val (network, statusNetwork) = pair
        if (network != null && statusNetwork != null) {
            val ethernet = network.ethernet
            val ethernetJsonObject = statusNetwork.ethernet
            checkEthernet(ethernet to ethernetJsonObject)

            val internet = network.internet
            val statusInternet = statusNetwork.internet
            checkInternet(internet to statusInternet)

            val mobile = network.mobile
            val statusMobile = statusNetwork.mobile
            checkMobile(mobile to statusMobile)

            val wireless = network.wireless
            val wirelessJsonObject = statusNetwork.wireless
            checkWireless(wireless to wirelessJsonObject)
        }
    }

    /**
     * Boot time and up time are both Long values judged by Conditions.Condition.evaluate rather
     * than by equality.
     */
    private fun checkPower(pair: Pair<Power?, com.brimevia.services.newapiretrofit.models.Power?>) {
        val (power, statusPower) = pair
        if (power != null && statusPower != null) {
            val bootTime = power.bootTime
            val newBootTime = statusPower.bootTime
            checkCondition(bootTime to newBootTime)

            val upTime = power.upTime
            val newUpTime = statusPower.upTime
            checkCondition(upTime to newUpTime)
        }
    }

    /**
     * Shared by the power checks and the wireless quality check; when evaluate returns false, the
     * message carries both the condition and the actual value.
     */
    private fun checkCondition(pair: Pair<Conditions.Condition?, Long?>) {
        val (condition, value) = pair
        if (condition != null && value != null) {
            if (!condition.evaluate(value)) {
                throw ConditionException("Condition: $condition | $value")
            }
        }
    }

    private fun checkCountryCode(pair: Pair<String?, String?>) {
        val (conditionCountryCode, countryCode) = pair
        if (conditionCountryCode != null && countryCode != null) {
            if (!conditionCountryCode.equals(countryCode, ignoreCase = true)) {
                throw ConditionException("Location.region.countryCode: $conditionCountryCode | $countryCode")
            }
        }
    }

    private fun checkEthernet(pair: Pair<Network.Ethernet?, JsonObject?>) {
        val (conditionEthernet, ethernetJsonObject) = pair
        if (conditionEthernet != null && ethernetJsonObject != null) {
            val conditionIsAvailable = conditionEthernet.isAvailable
            // takeIf { it.isJsonPrimitive } turns a missing member, JsonNull, an object or an
            // array into null, so the later asBoolean or asInt is only reached on a primitive, and
            // the check is skipped otherwise.
            val isAvailable = ethernetJsonObject[IS_AVAILABLE]?.takeIf { it.isJsonPrimitive }?.asJsonPrimitive?.asBoolean
            checkIsAvailable(conditionIsAvailable to isAvailable)

            val conditionStatus = conditionEthernet.status
            val status = ethernetJsonObject[STATUS]?.takeIf { it.isJsonPrimitive }?.asJsonPrimitive?.asInt
            checkStatus(conditionStatus to status)
        }
    }

    private fun checkInternet(pair: Pair<Network.Internet?, Internet?>) {
        val (conditionInternet, newInternet) = pair
        if (conditionInternet != null && newInternet != null) {
            val conditionIsConnected = conditionInternet.isConnected
            val isConnected = newInternet.isConnected
            checkIsConnected(conditionIsConnected to isConnected)
        }
    }

    /**
     * Shared by the ethernet, mobile and wireless checks, so the message says only
     * "Network.isAvailable" without naming which interface mismatched.
     */
    private fun checkIsAvailable(pair: Pair<Boolean?, Boolean?>) {
        val (conditionIsAvailable, isAvailable) = pair
        if (conditionIsAvailable != null && isAvailable != null) {
            if (conditionIsAvailable != isAvailable) {
                throw ConditionException(message = "Network.isAvailable: $conditionIsAvailable | $isAvailable")
            }
        }
    }

    private fun checkIsConnected(pair: Pair<Boolean?, Boolean?>) {
        val (conditionIsConnected, isConnected) = pair
        if (conditionIsConnected != null && isConnected != null) {
            if (conditionIsConnected != isConnected) {
                throw ConditionException(message = "Network.internet.isConnected: $conditionIsConnected | $isConnected")
            }
        }
    }

    /**
     * The ISP time zone is compared as a plain string ignoring case, so "Europe/Paris" matches
     * "europe/paris"; it is not resolved to a TimeZone.
     */
    private fun checkIsp(pair: Pair<Location.Isp?, JsonObject?>) {
        val (isp, ispJsonObject) = pair
        if (isp != null && ispJsonObject != null) {
            val timeZone = isp.timeZone
            val newTimeZone = ispJsonObject[TIME_ZONE]?.takeIf { it.isJsonPrimitive }?.asJsonPrimitive?.asString
            if (newTimeZone != null) {
                checkTimeZone(timeZone to newTimeZone)
            }
        }
    }

    private fun checkMobile(pair: Pair<Network.Mobile?, Mobile?>) {
        val (conditionMobile, statusMobile) = pair
        if (conditionMobile != null && statusMobile != null) {
            val conditionIsAvailable = conditionMobile.isAvailable
            val isAvailable = statusMobile.isAvailable
            checkIsAvailable(conditionIsAvailable to isAvailable)

            val conditionStatus = conditionMobile.status
            val status = statusMobile.status
            checkStatus(conditionStatus to status)
        }
    }

    /**
     * Wireless checks availability and status by exact match, while quality is read as a Long and
     * judged by a Condition, so it can express a range instead of one value.
     */
    private fun checkWireless(pair: Pair<Network.Wireless?, JsonObject?>) {
        val (conditionWireless, wirelessJsonObject) = pair

        if (conditionWireless != null && wirelessJsonObject != null) {
            val conditionIsAvailable = conditionWireless.isAvailable
            val isAvailable = wirelessJsonObject[IS_AVAILABLE]?.takeIf { it.isJsonPrimitive }?.asJsonPrimitive?.asBoolean
            checkIsAvailable(conditionIsAvailable to isAvailable)

            val conditionQuality = conditionWireless.quality
            // Quality goes through asLong, so it must be numeric for the Condition check to run.
            val quality = wirelessJsonObject[QUALITY]?.takeIf { it.isJsonPrimitive }?.asJsonPrimitive?.asLong
            checkCondition(conditionQuality to quality)

            val conditionStatus = conditionWireless.status
            val status = wirelessJsonObject[STATUS]?.takeIf { it.isJsonPrimitive }?.asJsonPrimitive?.asInt
            checkStatus(conditionStatus to status)
        }
    }

    /**
     * Exact integer match shared by ethernet, mobile and wireless; as with availability, the
     * message does not say which interface failed.
     */
    private fun checkStatus(pair: Pair<Int?, Int?>) {
        val (conditionStatus, status) = pair
        if (conditionStatus != null && status != null) {
            if (conditionStatus != status) {
                throw ConditionException(message = "Network.status: $conditionStatus | $status")
            }
        }
    }

    /**
     * The country code is compared ignoring case, so a condition "US" accepts a status "us".
     */
    private fun checkRegion(pair: Pair<Location.Region?, JsonObject?>) {
        val (region, regionJsonObject) = pair

        if (region != null && regionJsonObject != null) {
            val conditionCountryCode = region.countryCode
            val countryCode = regionJsonObject[COUNTRY_CODE]?.takeIf { it.isJsonPrimitive }?.asJsonPrimitive?.asString
            if (countryCode != null) {
                checkCountryCode(conditionCountryCode to countryCode)
            }
        }
    }

    private fun checkTimeZone(pair: Pair<String?, String?>) {
        val (conditionTimeZone, timeZone) = pair
        if (conditionTimeZone != null && timeZone != null) {
            if (!conditionTimeZone.equals(timeZone, ignoreCase = true)) {
                throw ConditionException("Location.isp.timeZone: $conditionTimeZone | $timeZone")
            }
        }
    }

    /**
     * Gson member lookups are case-sensitive, so these snake_case keys must match the raw status
     * JSON exactly; a misspelt key reads as absent and silently skips its check instead of
     * failing.
     */
    companion object {
        private const val EXPIRATION_DELAY_SECONDS = 60
        private const val MILLIS_IN_A_SECOND = 1000L
        private const val ANDROID_VERSION = "android_version"
        private const val ISP = "isp"
        private const val REGION = "region"
        private const val TIME_ZONE = "time_zone"
        private const val COUNTRY_CODE = "country_code"
        private const val IS_AVAILABLE = "is_available"
        private const val QUALITY = "quality"
        private const val STATUS = "status"
    }
}
