package com.android.devicecontrol.core.addons

interface IApp<App, AppData> {

    /**
     * Downloads and installs each app of the list that is missing or older than the listed version.
     */
    fun installOrUpdate(appDataList: MutableList<AppData>)
}
