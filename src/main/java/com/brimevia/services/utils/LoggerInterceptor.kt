package com.brimevia.services.utils

import okhttp3.logging.HttpLoggingInterceptor

/**
 * Logs the back-end calls line by line to an Interceptor (the app supplies one); with enabled false
 * nothing is logged.
 */
class LoggerInterceptor(logger: Interceptor, enabled: Boolean) :
    okhttp3.Interceptor by HttpLoggingInterceptor({ message -> logger.log(message) }).setLevel(
        if (enabled) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE
    ) {

    fun interface Interceptor {
        fun log(message: String)
    }
}
