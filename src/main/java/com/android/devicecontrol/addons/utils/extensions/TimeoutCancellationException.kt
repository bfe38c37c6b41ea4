/*
 * An exception whose message states the timeout in milliseconds.
 */
package com.android.devicecontrol.addons.utils.extensions

class TimeoutCancellationException(timeMillis: Long) : Exception("Timed out waiting for $timeMillis ms")
