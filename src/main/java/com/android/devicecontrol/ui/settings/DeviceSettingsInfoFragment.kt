/*
 * Displays a read-only panel of device status rows in a Fragment. Four rows come from synchronous
 * Utils checks: developer mode, USB debugging, bootloader lock and root. Two more are filled by
 * devInfo: a network configuration row from the injected use case, and a notification count read
 * from the repository on a background coroutine. A refresh button calls the work helper and then
 * reloads that count.
 */
package com.android.devicecontrol.ui.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import com.android.devicecontrol.DeviceControl
import com.android.devicecontrol.R
import com.android.devicecontrol.core.data.repository.INotificationRepository
import com.android.devicecontrol.core.works.notification.INotificationWorkHelp
import com.android.devicecontrol.databinding.FragmentDeviceSettingsInfoBinding
import com.android.devicecontrol.utils.Utils
import com.brimevia.services.usecase.DecryptAutoNetworkInfoUseCase
import com.brimevia.services.utils.extensions.launchIO
import com.brimevia.services.utils.extensions.toAsterisks
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class DeviceSettingsInfoFragment : Fragment(), KoinComponent {
    /**
     * Koin's inject() resolves these lazily, on first access, so nothing is looked up until
     * onCreateView runs.
     */
    private val useCase: DecryptAutoNetworkInfoUseCase by inject()
    private val notificationRepository: INotificationRepository by inject()
    private val notificationWorkHelp: INotificationWorkHelp by inject()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // The binding is inflated without a parent and its root is returned, so the Fragment
        // attaches the view itself.
        val binding = FragmentDeviceSettingsInfoBinding.inflate(layoutInflater)
        binding.apply {
            buildDevMode.apply {
                txInfoTitle.text = getString(R.string.developer_mode_enabled)
                txInfo.text =
                    if (Utils.isDeveloperModeEnabled()) getString(R.string.l_enabled)
                    else getString(R.string.l_disabled)
            }
            buildUsbEnabled.apply {
                txInfoTitle.text = getString(R.string.usb_debugging)
                txInfo.text =
                    if (Utils.isUsbDebugEnabled()) getString(R.string.l_enabled)
                    else getString(R.string.l_disabled)
            }
            // Unlike the other rows, a true result here maps to the l_blocked text rather than
            // l_enabled.
            buildBootloader.apply {
                txInfoTitle.text = getString(R.string.bootloader)
                txInfo.text =
                    if (Utils.isBootloaderLocked()) getString(R.string.l_blocked)
                    else getString(R.string.l_unlocked)
            }
            buildRooted.apply {
                txInfoTitle.text = getString(R.string.root)
                txInfo.text =
                    if (Utils.isDeviceRooted()) getString(R.string.l_enabled)
                    else getString(R.string.l_disabled)
            }
        }
        devInfo(binding)
        return binding.root
    }

    private fun devInfo(binding: FragmentDeviceSettingsInfoBinding) {
        // If the use case returns null, this row keeps whatever visibility the layout gives it.
        useCase()?.also {
            binding.devBuildAutoNetworkConfig.apply {
                txInfoTitle.text = getString(R.string.dev_auto_network_config)
                // The password goes through toAsterisks before formatting, and hiddenNetwork is
                // formatted as its Boolean text.
                txInfo.text = getString(
                    R.string.dev_auto_network_config_info,
                    it.ssid,
                    it.securityType.type,
                    it.password.toAsterisks,
                    it.hiddenNetwork.toString(),
                )
                root.isVisible = true
            }
        }

        // The repository is read on the IO coroutine, and every view write switches back to Main.
        launchIO {
            val localNotifications = notificationRepository.localNotifications()
            withContext(Dispatchers.Main){
                binding.devBuildNotifications.apply {
                    txInfoTitle.text = getString(R.string.dev_notifications)
                    txInfo.text = getString(R.string.dev_notifications_info, localNotifications.size)

                    // The click listener is attached only after the first count load finishes, so
                    // a tap before then does nothing.
                    binding.devBuildNotificationsRefresh.setOnClickListener {
                        launchIO {
                            notificationWorkHelp.syncPeriodicNow(DeviceControl.getInstance())
                            // The count is re-read after syncPeriodicNow returns, so the text
                            // shows whatever the repository holds at that point.
                            val localNotifications = notificationRepository.localNotifications()
                            withContext(Dispatchers.Main) {
                                binding.devBuildNotifications.txInfo.text = getString(R.string.dev_notifications_info, localNotifications.size)
                            }
                        }
                    }
                }
                // The container becomes visible only after the count text is set, so the row never
                // appears without a number.
                binding.devBuildNotificationsContainer.isVisible = true
            }
        }
    }
}
