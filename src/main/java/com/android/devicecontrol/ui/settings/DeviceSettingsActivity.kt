/*
 * Runs the device settings screen: it wraps the base context with Lokalise, inflates the layout
 * and creates a presenter that loads configuration. The presenter answers through showDeviceInfo,
 * which clears the loading flag and passes the bootstrap data and status to the shared view model.
 * Fragment callbacks either reload configs or navigate to the info destination. navController is
 * set only at the end of onCreate, so onShowMoreInfo must not run before that.
 */
package com.android.devicecontrol.ui.settings

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import co.lokalise.android.sdk.LokaliseSDK
import co.lokalise.android.sdk.core.LokaliseContextWrapper
import com.android.devicecontrol.R
import com.android.devicecontrol.databinding.ActivityDeviceSettingsBinding
import com.android.devicecontrol.ui.presenters.SettingsInfoPresenter
import com.android.devicecontrol.ui.settings.model.DeviceInfoSettings
import com.brimevia.services.newapiretrofit.models.BootstrapData
import org.koin.androidx.viewmodel.ext.android.viewModel

class DeviceSettingsActivity : FragmentActivity(), SettingsInfoContract.SettingsInfoContractView, DeviceSettingsCallback {

    private var settingsInfoContractPresenter: SettingsInfoContract.SettingsInfoContractPresenter? = null
    private lateinit var navController: NavController
    private val viewModel: DeviceSettingsViewModel by viewModel()

    override fun attachBaseContext(newBase: Context) {
        // Wrapping the context before any resources are read lets the Lokalise wrapper supply the
        // translated strings for this activity.
        super.attachBaseContext(LokaliseContextWrapper.wrap(newBase))
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityDeviceSettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        LokaliseSDK.updateTranslations()
        // The view is attached before loadConfigs is called, so the results have a view to report
        // to.
        settingsInfoContractPresenter = SettingsInfoPresenter().also {
            it.setView(this)
        }
        settingsInfoContractPresenter?.loadConfigs()
        navController = ((supportFragmentManager.findFragmentById(
            R.id.nav_host_fragment
        )) as NavHostFragment).navController
    }

    override fun onConfigsLoad() {
        settingsInfoContractPresenter?.loadConfigs()
    }

    override fun onShowMoreInfo() {
       navController.navigate(R.id.go_to_settings_info)
    }

    override fun showDeviceInfo(bootstrapData: BootstrapData, status: Int) {
        // runOnUiThread makes both view model updates run on the main thread, whichever thread the
        // presenter calls from.
        runOnUiThread {
            viewModel.setLoading(loading = false)
            viewModel.setDeviceInfoSettings(DeviceInfoSettings(bootstrapData = bootstrapData, status = status))
        }
    }

    override fun onDestroy() {
        settingsInfoContractPresenter?.onDestroy()
        // Once the field is null, any later onConfigsLoad call does nothing because of the ?.
        // call.
        settingsInfoContractPresenter = null
        super.onDestroy()
    }
}
