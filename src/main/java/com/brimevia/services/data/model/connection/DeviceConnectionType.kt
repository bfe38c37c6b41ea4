package com.brimevia.services.data.model.connection

/**
 * What one badge of the device monitor shows: the colour of its [status]. The MODE_ badges show in
 * the mode colour; the API, socket and push badges carry the status of their connection.
 */
class DeviceConnectionType(val status: DeviceConnectionStatus) {
    companion object {
        val MODE_ALARM = DeviceConnectionType(DeviceConnectionStatus.BLUE)
        val MODE_SOCKET_IO = DeviceConnectionType(DeviceConnectionStatus.BLUE)
        val MODE_CALL = DeviceConnectionType(DeviceConnectionStatus.BLUE)
        val MODE_LOCATION = DeviceConnectionType(DeviceConnectionStatus.BLUE)
    }
}
