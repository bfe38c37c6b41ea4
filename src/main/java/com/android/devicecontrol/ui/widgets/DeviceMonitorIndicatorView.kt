/*
 * Shows three status badges in a row and makes them usable from classic View layouts. The
 * LinearLayout DeviceMonitorIndicatorView hosts a ComposeView that renders the composable
 * container of the same name. That container gets its view model through Koin, collects its
 * deviceConnection state flow with lifecycle awareness, and hands each snapshot to
 * DeviceMonitorIndicatorViewContent. The stateless content wraps the back-end, socket and push
 * statuses in DeviceConnectionType values and draws one DeviceMonitorIndicator per status, so it
 * can be previewed with a default DeviceConnection.
 */
package com.android.devicecontrol.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Devices
import androidx.compose.ui.tooling.preview.Preview
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.android.devicecontrol.R
import com.brimevia.services.data.model.connection.DeviceConnection
import com.brimevia.services.data.model.connection.DeviceConnectionType
import org.koin.androidx.compose.koinViewModel

class DeviceMonitorIndicatorView : LinearLayout {
  constructor(context: Context) : this(context, null)

  constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
    val composeView = ComposeView(context).apply {
      // Disposing when the view tree lifecycle is destroyed, rather than on detach, keeps the
      // composition alive when the view is detached and later reattached.
      setViewCompositionStrategy(
        ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
      )
      setContent {
        // The API, socket and push badges, fed by DeviceMonitorIndicatorViewModel.
        DeviceMonitorIndicatorView()
      }
    }
    addView(composeView)
  }
}

// ---------------------------------------------------------------------------
// Device monitor: Container
// ---------------------------------------------------------------------------

@Composable
fun DeviceMonitorIndicatorView(
    model: DeviceMonitorIndicatorViewModel = koinViewModel()
) {
    // Recomposes with each new deviceConnection value while the lifecycle is at least started, and
    // pauses collection otherwise.
    val deviceConnection by model.deviceConnection.collectAsStateWithLifecycle()

    DeviceMonitorIndicatorViewContent(deviceConnection = deviceConnection)
}

@Composable
fun DeviceMonitorIndicatorViewContent(
    deviceConnection: DeviceConnection,
) {
    Row(
        modifier = Modifier,
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.Start
    ) {
        DeviceMonitorIndicator(
            text = stringResource(R.string.device_monitor_indicator_api),
            type = DeviceConnectionType(deviceConnection.backEndStatus),
        )
        DeviceMonitorIndicator(
            text = stringResource(R.string.device_monitor_indicator_socket),
            type = DeviceConnectionType(deviceConnection.socketStatus),
        )
        DeviceMonitorIndicator(
            text = stringResource(R.string.device_monitor_indicator_push),
            type = DeviceConnectionType(deviceConnection.pushStatus),
        )
    }
}

@Preview(
    device = Devices.MEDIUM_TABLET,
    widthDp = 340,
    showSystemUi = true,
)
@Composable
private fun DeviceMonitorIndicatorViewContentPreview() {
    // A default-constructed DeviceConnection supplies whatever statuses its defaults hold.
    DeviceMonitorIndicatorViewContent(
        deviceConnection = DeviceConnection(),
    )
}
