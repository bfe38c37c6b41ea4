/*
 * Holds lowercase manufacturer name fragments used to pick a vendor integration.
 */
package com.android.devicecontrol.integrations

object DeviceManufacturers {
    const val SAGEMCOM = "sagemcom"
}
