package com.android.devicecontrol.core.addons

interface IHardware<Hardware> {

    val hardware: Hardware
        get() = TODO("Not yet implemented")

    fun setResolution(resolution: String): Unit = TODO("Not yet implemented")

    suspend fun controlHdmiCec(
        on: Boolean,
        oneKeyPlay: Boolean,
        oneKeyPowerOff: Boolean,
        autoLanguage: Boolean,
    ): Unit = TODO("Not yet implemented")

    suspend fun isHdmiCecOn(
    ): Boolean = TODO("Not yet implemented")

    fun destroy(): Unit = TODO("Not yet implemented")
}
