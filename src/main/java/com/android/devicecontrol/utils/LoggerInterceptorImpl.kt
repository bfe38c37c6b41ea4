package com.android.devicecontrol.utils

import android.content.Context
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ParametersBuilder
import com.brimevia.services.utils.LoggerInterceptor

class LoggerInterceptorImpl(private val context: Context) : LoggerInterceptor.Interceptor {

    val analytics: FirebaseAnalytics
        get() = FirebaseAnalytics.getInstance(context)

    override fun log(message: String) {
        // Each intercepted HTTP log line is sent as one "okhttp_call" analytics event, with the
        // text under "message".
        analytics.logEvent("okhttp_call", ParametersBuilder().apply { param("message", message) }.bundle)
    }
}
