/*
 * Keeps one DeviceConnection record in DataPreferences under a single key, with the store injected
 * through Koin. Callers read it once or observe it as a flow. Writes either replace the whole
 * record or load it, apply a change and save it back, and the three status setters use that path
 * to change one field each.
 */
package com.brimevia.services.utils

import com.brimevia.services.data.model.connection.DeviceConnection
import com.brimevia.services.data.model.connection.DeviceConnectionStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

object DeviceConnectionHelper : KoinComponent {

    private val dataPreferences: DataPreferences by inject()

    @JvmStatic
    fun get(): DeviceConnection? {
        return dataPreferences.getObject<DeviceConnection?>(DataPreferences.Key.PREF_CONNECTION)
    }

    @JvmStatic
    fun getAsFlow(): Flow<DeviceConnection?> {
        // Falls back to a flow emitting null if the preference flow cannot be created
        return dataPreferences.runCatching {
            getObjectFlow<DeviceConnection>(DataPreferences.Key.PREF_CONNECTION)
        }.getOrElse {
            flowOf(null)
        }
    }

    @JvmStatic
    fun set(deviceConnection: DeviceConnection) {
        dataPreferences.putObject(deviceConnection, DataPreferences.Key.PREF_CONNECTION)
    }

    @JvmStatic
    fun set(block: DeviceConnection.() -> Unit) {
        // With nothing stored yet, a default DeviceConnection is changed and saved, so the first
        // status update creates the record.
        val config = get() ?: DeviceConnection()
        block(config)
        set(config)
    }

    @JvmStatic
    fun setBackEndStatus(status: DeviceConnectionStatus) {
        set { backEndStatus = status }
    }

    @JvmStatic
    fun setSocketStatus(status: DeviceConnectionStatus) {
        set { socketStatus = status }
    }

    @JvmStatic
    fun setPushStatus(status: DeviceConnectionStatus) {
        set { pushStatus = status }
    }
}
