package com.android.devicecontrol.addons.domain.status.service.device

import com.android.devicecontrol.addons.domain.status.model.Device

interface IDeviceService {
    val device: Device
    val deviceIdentification: IDeviceIdentification
}
