package com.brimevia.services.data.model.connection

/**
 * The mode badges of the device monitor. Each shows in the mode colour.
 */
enum class DeviceConnectionType(val status: DeviceConnectionStatus) {
    MODE_ALARM(DeviceConnectionStatus.BLUE),
    MODE_SOCKET_IO(DeviceConnectionStatus.BLUE),
    MODE_CALL(DeviceConnectionStatus.BLUE),
    MODE_LOCATION(DeviceConnectionStatus.BLUE)
}
