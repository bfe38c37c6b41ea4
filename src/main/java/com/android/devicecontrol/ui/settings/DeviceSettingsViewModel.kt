package com.android.devicecontrol.ui.settings

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.android.devicecontrol.ui.settings.model.DeviceInfoSettings

/**
 * A ViewModel that holds device settings information and a loading state.
 */
class DeviceSettingsViewModel : ViewModel() {

    private val _deviceInfoSettings = MutableLiveData<DeviceInfoSettings>()
    val deviceInfoSettings: LiveData<DeviceInfoSettings> = _deviceInfoSettings

    /**
     * Starts false, so observers see "not loading" before setLoading is ever called.
     */
    private val _loading = MutableLiveData<Boolean>(false)
    val loading: LiveData<Boolean> = _loading

    /**
     * Set the device info settings
     */
    fun setDeviceInfoSettings(deviceInfoSettings: DeviceInfoSettings) {
        // LiveData.setValue must run on the main thread, so this setter must be called from it.
        _deviceInfoSettings.value = deviceInfoSettings
    }

    /**
     * Update loading state
     */
    fun setLoading(loading: Boolean) {
        _loading.value = loading
    }
}
