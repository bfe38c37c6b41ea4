/*
 * Shows the settings for one card read from the hosting activity's intent. The Card parcel sets
 * the title, subtitle, clear label and switch label, and the "EXTRA_ISALLOWED" flag sets the
 * switch. With no card, the layout keeps its default texts. Bootstrap data is observed from the
 * activity-scoped view model.
 */
package com.android.devicecontrol.ui.settings

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.android.devicecontrol.R
import com.android.devicecontrol.databinding.FragmentBoxcontrolSettingsBinding
import com.android.devicecontrol.ui.models.Card
import java.util.Locale
import org.koin.androidx.viewmodel.ext.android.activityViewModel

class BoxControlSettingsFragment : Fragment() {

    private val viewModel: BoxControlSettingsViewModel by activityViewModel()
    companion object{
        const val TAG: String = "BoxControlSettingsFragment"
        const val EXTRA_CARD_ITEM = "EXTRA_CARD_ITEM"
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val binding: FragmentBoxcontrolSettingsBinding = FragmentBoxcontrolSettingsBinding.inflate(layoutInflater)
        // The typed getParcelableExtra exists from API 33. Older versions use the deprecated
        // untyped call, where the safe cast gives null instead of throwing if the extra is not a
        // Card.
        val card: Card? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requireActivity().intent.getParcelableExtra(EXTRA_CARD_ITEM, Card::class.java)
        } else {
            @Suppress("DEPRECATION")
            requireActivity().intent.getParcelableExtra<Parcelable>(EXTRA_CARD_ITEM) as? Card
        }
        // A missing extra defaults to false, which leaves the switch unchecked.
        val isAllowed = requireActivity().intent.getBooleanExtra("EXTRA_ISALLOWED", false)
        // The info card is found by comparing its title with the localized card_item_info string,
        // and it shows a separate title string. Every title is upper-cased in the default locale.
        card?.let { itCard ->
            if (itCard.title == getString(R.string.card_item_info)) binding.title.text = getString(R.string.card_item_info_title).uppercase(Locale.getDefault()) else binding.title.text = itCard.title.uppercase(Locale.getDefault())
            binding.subtitle.text = itCard.subTitle
            binding.clear.txClear.text = itCard.clearTitle
            binding.customSwitch.btSwitch.isChecked = isAllowed
            // A cardInfo of 7 picks the app usage report wording, and any other value picks the
            // device status report wording.
            binding.customSwitch.txAllow.text = if (itCard.cardInfo == 7) {
                getString(R.string.allow, getString(R.string.a_app_usage_report))
            } else {
                getString(R.string.allow, getString(R.string.a_device_status_report))
            }
            binding.clear.btClear.setOnClickListener {
                Toast.makeText(activity, "Functionality not available yet.", Toast.LENGTH_SHORT).show()
            }
            binding.clear.btClear.requestFocus()
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewModel.bootstrap.observe(viewLifecycleOwner) { data ->

        }
    }
}
