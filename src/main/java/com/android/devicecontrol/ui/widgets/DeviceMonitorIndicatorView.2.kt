package com.android.devicecontrol.ui.widgets

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Devices
import androidx.compose.ui.tooling.preview.Preview
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.android.devicecontrol.R
import com.brimevia.services.data.model.connection.DeviceConnection
import org.koin.androidx.compose.koinViewModel

// ---------------------------------------------------------------------------
// Device monitor: Container
// ---------------------------------------------------------------------------

@Composable
fun DeviceMonitorIndicatorView(
    model: DeviceMonitorIndicatorViewModel = koinViewModel()
) {
    // Collection pauses while the lifecycle is below STARTED and resumes with the latest value, so
    // a hidden screen stops observing.
    val deviceConnection by model.deviceConnection.collectAsStateWithLifecycle()

    DeviceMonitorIndicatorViewContent(deviceConnection = deviceConnection)
}

/**
 * Takes plain state rather than the view model, so the preview can render it without Koin.
 */
@Composable
fun DeviceMonitorIndicatorViewContent(
    deviceConnection: DeviceConnection,
) {
    Row(
        modifier = Modifier,
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.Start
    ) {
        // Indicators render left to right as API, socket, then push, all from one DeviceConnection
        // snapshot.
        DeviceMonitorIndicator(
            label = stringResource(R.string.device_monitor_indicator_api),
            deviceConnectionType = deviceConnection.backEndStatus,
        )
        DeviceMonitorIndicator(
            label = stringResource(R.string.device_monitor_indicator_socket),
            deviceConnectionType = deviceConnection.socketStatus,
        )
        DeviceMonitorIndicator(
            label = stringResource(R.string.device_monitor_indicator_push),
            deviceConnectionType = deviceConnection.pushStatus,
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
    // A default DeviceConnection shows the indicators as they look before real data arrives.
    DeviceMonitorIndicatorViewContent(
        deviceConnection = DeviceConnection(),
    )
}
