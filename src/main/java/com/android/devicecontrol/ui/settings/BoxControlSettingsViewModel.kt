/*
 * Holds the latest BootstrapData for the settings activity and its fragments. Only the read-only
 * LiveData is exposed, so setBootstrap is the one way to change it.
 */
package com.android.devicecontrol.ui.settings

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.brimevia.services.newapiretrofit.models.BootstrapData

class BoxControlSettingsViewModel : ViewModel() {
    private val _bootstrap = MutableLiveData<BootstrapData?>()
    val bootstrap: LiveData<BootstrapData?> = _bootstrap

    fun setBootstrap(data: BootstrapData) {
        _bootstrap.value = data
    }

}
