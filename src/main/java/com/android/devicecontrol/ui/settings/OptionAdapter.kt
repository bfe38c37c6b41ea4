package com.android.devicecontrol.ui.settings

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.android.devicecontrol.R

/**
 * The rows of a settings option list, each a text in [resource]'s tx_pref_info view.
 */
class OptionAdapter(
    context: Context,
    @LayoutRes private val resource: Int,
    options: List<String>,
) : ArrayAdapter<String>(context, resource, options) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: LayoutInflater.from(context).inflate(resource, parent, false)
        view.findViewById<TextView>(R.id.tx_pref_info)?.text = getItem(position)
        return view
    }
}
