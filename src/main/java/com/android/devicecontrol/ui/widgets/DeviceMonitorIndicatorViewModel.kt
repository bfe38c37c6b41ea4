/*
 * Mirrors the connection updates published by DeviceConnectionHelper into a read-only StateFlow
 * the UI can observe, collecting for as long as the view-model's scope lives.
 */
package com.android.devicecontrol.ui.widgets

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brimevia.services.data.model.connection.DeviceConnection
import com.brimevia.services.utils.DeviceConnectionHelper
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

// ---------------------------------------------------------------------------
// Device monitor: View-Model
// ---------------------------------------------------------------------------

class DeviceMonitorIndicatorViewModel : ViewModel() {

    /**
     * Starts from a default DeviceConnection so observers have a value before the first emission.
     */
    private val _deviceConnection = MutableStateFlow(DeviceConnection())
    val deviceConnection: StateFlow<DeviceConnection> = _deviceConnection.asStateFlow()

    init {
        viewModelScope.launch {
            // Null emissions are skipped, so the last non-null connection stays visible.
            DeviceConnectionHelper.getAsFlow().collectLatest { deviceConnection ->
                deviceConnection?.run {
                    _deviceConnection.value = this
                }
            }
        }
    }
}
