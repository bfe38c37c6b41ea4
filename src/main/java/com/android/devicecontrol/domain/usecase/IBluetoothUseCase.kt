/*
 * Contract for a one-shot Bluetooth scan that may yield nothing.
 */
package com.android.devicecontrol.domain.usecase

import com.brimevia.services.newapiretrofit.models.Bluetooth

interface IBluetoothUseCase {
    suspend fun execute(): Bluetooth?
}
