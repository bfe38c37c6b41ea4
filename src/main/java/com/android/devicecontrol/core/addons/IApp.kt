package com.android.devicecontrol.core.addons

interface IApp<App, AppData> {

    /** The add-on that installs and uninstalls, shared by the app updates and the remote commands. */
    val app: App

    /**
     * Downloads and installs each app of the list that is missing or older than the listed version.
     */
    fun installOrUpdate(appDataList: MutableList<AppData>)
}
