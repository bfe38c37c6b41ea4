/*
 * Shows a device settings screen. onCreateView inflates the binding and fills the fixed rows (card
 * subtitle, serial, MAC, build, app version) and two one-item option lists. onViewCreated then
 * observes the activity-scoped view model to update the status title, release-cycle label, refresh
 * time and progress indicator. Option clicks reach the hosting activity through
 * DeviceSettingsCallback, which is set in onAttach and cleared in onDetach. The binding is cleared
 * in onDestroy, and every access to it uses a safe call.
 */
package com.android.devicecontrol.ui.settings

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import androidx.fragment.app.Fragment
import com.android.devicecontrol.BuildConfig
import com.android.devicecontrol.R
import com.android.devicecontrol.addons.domain.status.model.Device
import com.android.devicecontrol.databinding.FragmentDeviceSettingsBinding
import com.android.devicecontrol.ui.models.Card
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class DeviceSettingsFragment : Fragment(), KoinComponent {

  companion object {
    const val EXTRA_CARD_ITEM = "EXTRA_CARD_ITEM"
  }

  /**
   * Scoped to the hosting activity, so this fragment shares one view model instance with that
   * activity.
   */
  private val viewModel: DeviceSettingsViewModel by activityViewModel()
  private val device: Device by inject()
  private var binding: FragmentDeviceSettingsBinding? = null
  private var deviceSettingsCallback: DeviceSettingsCallback? = null

  override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?
  ): View? {
    // Inflates with the fragment's own layoutInflater and no parent container, not with the
    // inflater parameter.
    binding = FragmentDeviceSettingsBinding.inflate(layoutInflater)
    binding?.apply {
      setUpInitState()
      setUpLvOptions()
      setUpSerialInfo()
      setUpMacInfo()
      setOsInfo()
      setUpDevControlInfo()
      val options = listOf(getString(R.string.more_info))
      setUpOptions(lvExtraInfo, options) {
        deviceSettingsCallback?.onShowMoreInfo()
      }
    }
    return binding?.root
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    viewModel.deviceInfoSettings.observe(viewLifecycleOwner) { state ->
      binding?.apply {
        // Maps the numeric status to a label. For example, 3 and 4 both show support unavailable,
        // and 1 is shown in upper case. Any other value, such as 0, sets null, which leaves the
        // title empty.
        statusTitle.text = when (state.status) {
          5 -> getString(R.string.connected)
          3, 4 -> getString(R.string.support_unavailable)
          2 -> getString(R.string.status_no_internet)
          1 -> getString(R.string.status_offline).uppercase(Locale.getDefault())
          else -> null
        }
        // Falls back to the not-available text when the device or its label is null.
        releaseInfo.txInfo.text =
            state.bootstrapData.device?.releaseCycleLabel
                ?: getString(R.string.release_not_available)
        // Recomputed on every emission, so the time shows when this state arrived, not when the
        // data was fetched.
        subtitle1.text = getString(R.string.refreshed_at, getUpdateTime())
      }
    }
    viewModel.loading.observe(viewLifecycleOwner) { isLoading ->
      binding?.apply {
        // The progress view is nullable in the binding, so this line does nothing when the layout
        // lacks it.
        progress?.visibility = if (isLoading) View.VISIBLE else View.GONE
      }
    }
  }

  override fun onAttach(context: Context) {
    super.onAttach(context)
    // The safe cast gives null when the host does not implement the callback, and then option
    // clicks do nothing.
    deviceSettingsCallback = context as? DeviceSettingsCallback
  }

  override fun onDetach() {
    super.onDetach()
    deviceSettingsCallback = null
  }

  override fun onDestroy() {
    super.onDestroy()
    binding = null
  }

  /**
   * Set up the initial state of the device information.
   */
  private fun FragmentDeviceSettingsBinding.setUpInitState() {
    title.text = getString(R.string.card_item_info_title).uppercase(Locale.getDefault())
    // From API 33 the typed getParcelableExtra is used. Older versions use the untyped call with a
    // safe cast, so an extra of the wrong type yields null.
    val card = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      requireActivity().intent.getParcelableExtra(EXTRA_CARD_ITEM, Card::class.java)
    } else {
      requireActivity().intent.getParcelableExtra(EXTRA_CARD_ITEM) as? Card
    }
    subtitle.text = card?.subTitle ?: getString(R.string.release_not_available)
    subtitle1.text = getString(R.string.refreshed_at, getUpdateTime())
  }

  /**
   * Set up the options list view.
   */
  private fun FragmentDeviceSettingsBinding.setUpLvOptions() {
    val options = listOf(getString(R.string.refresh))
    setUpOptions(lvOptions, options) {
      // Loading is turned on only when a callback exists, so the spinner is not shown unless a
      // host can start the load.
      deviceSettingsCallback?.let { callback ->
        viewModel.setLoading(true)
        callback.onConfigsLoad()
      }
    }
    // Gives the refresh list initial focus.
    lvOptions.requestFocus()
  }

  /**
   * Set up the serial information.
   */
  private fun FragmentDeviceSettingsBinding.setUpSerialInfo() {
    serialInfo.txInfoTitle.text = getString(R.string.serial_label)
    serialInfo.txInfo.text = device.serialNumber
  }

  /**
   * Set up the MAC information.
   */
  private fun FragmentDeviceSettingsBinding.setUpMacInfo() {
    macInfo.txInfoTitle.text = getString(R.string.mac_label)
    macInfo.txInfo.text = device.macAddress()
  }

  /**
   * Set up the device control information.
   */
  private fun FragmentDeviceSettingsBinding.setUpDevControlInfo() {
    devControlInfo.txInfoTitle.text = getString(R.string.device_control_vn)
    devControlInfo.txInfo.text = BuildConfig.VERSION_NAME
  }

  /**
   * Set up the OS information.
   */
  private fun FragmentDeviceSettingsBinding.setOsInfo() {
    // Only the title is set here. The release text comes from the observer in onViewCreated.
    with(releaseInfo) { txInfoTitle.text = getString(R.string.release_cycle) }
    buildInfo.txInfoTitle.text = getString(R.string.build_number_label)
    buildInfo.txInfo.text = Build.DISPLAY
  }

  /**
   * Set up the options list view.
   */
  private fun setUpOptions(listView: ListView, options: List<String>, onClick: () -> Unit) {
    val arrayAdapter = OptionAdapter(
      requireContext(), R.layout.custom_preference_item_info, options
    )
    listView.adapter = arrayAdapter
    // Ignores the position, so any row runs the same action. Each list passed in has one entry.
    listView.setOnItemClickListener { _, _, _, _ ->
      onClick.invoke()
    }
  }

  private fun getUpdateTime(): String {
    // Uses a 24-hour pattern in the default locale, for example 14:05:09.
    val dateFormat = SimpleDateFormat("HH:mm:ss")
    return dateFormat.format(Date())
  }
}
