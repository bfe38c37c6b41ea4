/*
 * Draws a small labelled badge whose fill color shows a connection status. DeviceMonitorIndicator
 * reads the status from the given DeviceConnectionType and asks getDeviceMonitorIndicatorColor for
 * the fill, which maps each status to one of the theme colors. The badge is built from a Button
 * with an empty click handler, so it only displays state and does nothing when tapped. A preview
 * places four badges side by side in a row.
 */
package com.android.devicecontrol.ui.widgets

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.android.devicecontrol.ui.theme.deviceMonitorIndicatorGray
import com.android.devicecontrol.ui.theme.deviceMonitorIndicatorGreen
import com.android.devicecontrol.ui.theme.deviceMonitorIndicatorBlue
import com.android.devicecontrol.ui.theme.deviceMonitorIndicatorRed
import com.android.devicecontrol.ui.theme.deviceMonitorIndicatorYellow
import com.brimevia.services.data.model.connection.DeviceConnectionStatus
import com.brimevia.services.data.model.connection.DeviceConnectionType

@Composable
fun DeviceMonitorIndicator(text: String, type: DeviceConnectionType) {
    // The fixed 24 by 20 dp size and zero content padding keep every badge the same size whatever
    // its label, and the white border and text set it apart from any fill color.
    Button(
        onClick = {},
        modifier = Modifier
            .padding(2.dp)
            .height(20.dp)
            .width(24.dp),
        shape = RoundedCornerShape(8.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = getDeviceMonitorIndicatorColor(type.status),
            contentColor = Color.White
        ),
        border = BorderStroke(1.dp, Color.White),
        contentPadding = PaddingValues(0.dp)
    ) {
        Text(
            text = text,
            fontSize = 6.sp,
            fontWeight = FontWeight.Bold
        )
    }
}

fun getDeviceMonitorIndicatorColor(status: DeviceConnectionStatus): Color {
    // The when has no else branch and lists five statuses, so a new status value needs its own
    // branch here before this compiles.
    return when (status) {
        DeviceConnectionStatus.RED -> deviceMonitorIndicatorRed
        DeviceConnectionStatus.YELLOW -> deviceMonitorIndicatorYellow
        DeviceConnectionStatus.GREEN -> deviceMonitorIndicatorGreen
        DeviceConnectionStatus.BLUE -> deviceMonitorIndicatorBlue
        DeviceConnectionStatus.GRAY -> deviceMonitorIndicatorGray
    }
}

/**
 * Preview only; the four types shown come from constants on DeviceConnectionType.
 */
@Preview(showBackground = true)
@Composable
private fun DeviceMonitorIndicatorPreview() {
    MaterialTheme {
        Row {
            DeviceMonitorIndicator(text = "AL", DeviceConnectionType.MODE_ALARM)
            DeviceMonitorIndicator(text = "SO", DeviceConnectionType.MODE_SOCKET_IO)
            DeviceMonitorIndicator(text = "CA", DeviceConnectionType.MODE_CALL)
            DeviceMonitorIndicator(text = "LO", DeviceConnectionType.MODE_LOCATION)
        }
    }
}
