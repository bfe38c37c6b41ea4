/*
 * Contract for building a Status, flagged by whether an action triggered it, plus a speed test
 * data load taking an Internet value.
 */
package com.android.devicecontrol.domain.usecase

import android.content.Context
import com.brimevia.services.newapiretrofit.models.Internet
import com.brimevia.services.newapiretrofit.models.Status

interface IStatusUseCase {
    suspend fun execute(context: Context, isFromAction: Boolean): Status
    fun loadSpeedTestData(internet: Internet, context: Context)
    companion object {
        const val TAG = "IStatusUseCase"
    }
}
