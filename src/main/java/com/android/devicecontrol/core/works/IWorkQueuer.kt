/*
 * Declares the scheduling contract for background work. Each call names a tag and may carry string
 * key-value data and a network requirement. One-off variants take an optional delay in minutes,
 * and periodic variants take an interval in hours.
 */
package com.android.devicecontrol.core.works

import android.content.Context

interface IWorkQueuer {
    fun enqueueUniqueWorkReplacing(
        context: Context,
        delayMinutes: Long?,
        requiresNetwork: Boolean,
        tag: String,
        vararg data: Pair<String, String>
    )

    fun enqueueUniqueWorkAppending(
        context: Context,
        delayMinutes: Long?,
        requiresNetwork: Boolean,
        tag: String,
        vararg data: Pair<String, String>
    )

    fun enqueueUniquePeriodicWorkReplacing(
        context: Context,
        intervalInHours: Long,
        initialDelayInHours: Long?,
        requiresNetwork: Boolean,
        tag: String,
        vararg data: Pair<String, String>
    )

    fun enqueueUniquePeriodicWorkKeeping(
        context: Context,
        intervalInHours: Long,
        requiresNetwork: Boolean,
        tag: String,
        vararg data: Pair<String, String>
    )
}
