/*
 * Lets callers pass extra log entries as pairs; duplicate keys keep the last value.
 */
package com.android.devicecontrol.addons.utils.errors.model

class ErrorGeneric(
    cause: Throwable?,
    message: String,
    tag: String,
    vararg logs: Pair<String, String>
) : Error(cause, message, tag, mutableMapOf(*logs))
