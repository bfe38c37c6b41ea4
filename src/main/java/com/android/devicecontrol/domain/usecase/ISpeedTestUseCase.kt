/*
 * Contract for a speed test, optionally tied to a remote action, returning JSON or null.
 */
package com.android.devicecontrol.domain.usecase

import com.brimevia.services.newapiretrofit.models.SpeedTest
import org.json.JSONObject

interface ISpeedTestUseCase {
    suspend fun execute(remoteActionId: String? = null, speedTest: SpeedTest? = null): JSONObject?
}
