/*
 * Hosts the box control settings screen. It wraps its context with Lokalise for translated strings
 * and inflates a layout that holds a navigation host. It also acts as the view of a
 * SettingsPresenter. Bootstrap data that arrives through showDeviceInfo is stored in an
 * activity-scoped view model, where this activity's fragments read it.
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
import com.android.devicecontrol.databinding.ActivityBoxcontrolSettingsBinding
import com.android.devicecontrol.ui.presenters.SettingsPresenter
import com.brimevia.services.newapiretrofit.models.BootstrapData
import org.koin.androidx.viewmodel.ext.android.viewModel

class BoxControlSettingsActivity : FragmentActivity(), SettingsContract.SettingsContractView {

    private var navController: NavController? = null
    /**
     * Koin scopes this instance to the activity, so activityViewModel() in
     * BoxControlSettingsFragment receives the same object.
     */
    private val viewModel: BoxControlSettingsViewModel by viewModel()
    private var settingsContractPresenter: SettingsPresenter? = null

    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(LokaliseContextWrapper.wrap(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding: ActivityBoxcontrolSettingsBinding = ActivityBoxcontrolSettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        LokaliseSDK.updateTranslations()
        settingsContractPresenter = SettingsPresenter()
        settingsContractPresenter?.setView(this)
        settingsContractPresenter?.loadConfigurations()
        // This lookup depends on setContentView having run first, because the nav host fragment
        // lives in the inflated layout. Without it the lookup returns null and the non-null cast
        // throws.
        val navHostFragment = supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        navController = navHostFragment.navController
    }

    override fun showDeviceInfo(bootstrapData: BootstrapData) {
        viewModel.setBootstrap(bootstrapData)
    }
}
