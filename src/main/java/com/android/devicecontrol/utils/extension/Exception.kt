/*
 * Helpers that split an exception's error payload into its data and error parts, hand both to a
 * callback, and send an Error to the logger resolved through Koin.
 */
package com.android.devicecontrol.utils.extension

import com.android.devicecontrol.addons.utils.errors.ILoggerError
import com.android.devicecontrol.addons.utils.errors.model.Error
import com.brimevia.services.data.model.ApiError
import com.brimevia.services.data.model.ApiErrorData
import com.brimevia.services.utils.JavaFunction2
import com.brimevia.services.utils.extensions.getErrorData
import org.koin.java.KoinJavaComponent

fun Exception.getDestructedErrorData(): Pair<ApiErrorData?, ApiError?> {
  // When getErrorData yields null, both halves of the pair are null rather than the pair itself.
  return getErrorData()?.let {
    Pair(it.data, it.error)
  } ?: (null to null)
}

fun Exception.destructedErrorData(
  block: JavaFunction2<ApiErrorData?, ApiError?>
) {
  // The pair is destructured here so the callback always receives two arguments, even if both are
  // null.
  val (data, error) = getDestructedErrorData()
  block.invoke(data, error)
}

fun Error.logError() {
  // The logger is looked up from Koin on each call, so Koin must already hold an ILoggerError
  // binding.
  val logger: ILoggerError = KoinJavaComponent.get(ILoggerError::class.java)
  logger.logError(this)
}
