package com.brimevia.services.data.model.notification

/**
 * Thrown when a notification fails one of its conditions. isIgnored marks an expired
 * notification, whose scheduled work is then cancelled.
 */
class ConditionException(
    message: String,
    val isIgnored: Boolean = false
) : Exception(message)
