package com.brimevia.services.data.model.connection

/**
 * The colour of one connection indicator. BLUE is the "mode" colour, GRAY means unknown.
 */
enum class DeviceConnectionStatus {
    RED,
    YELLOW,
    GREEN,
    BLUE,
    GRAY
}
