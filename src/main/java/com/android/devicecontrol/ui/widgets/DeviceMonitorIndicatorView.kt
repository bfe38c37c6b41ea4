package com.android.devicecontrol.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy

import com.brimevia.services.data.model.connection.DeviceConnectionType

class DeviceMonitorIndicatorView : LinearLayout {
  /**
   * Calls the two-argument constructor, so views built in code and from XML both get the
   * ComposeView.
   */
  constructor(context: Context) : this(context, null)

  constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
    val composeView = ComposeView(context).apply {
      // The composition is disposed when the view tree's lifecycle is destroyed, not when the view
      // detaches, so it survives detach and reattach.
      setViewCompositionStrategy(
        ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
      )
      setContent {
        // The label and type are fixed here, and nothing in this class changes them.
        DeviceMonitorIndicator(text = "", type = DeviceConnectionType.MODE_SOCKET_IO)
      }
    }
    addView(composeView)
  }
}
