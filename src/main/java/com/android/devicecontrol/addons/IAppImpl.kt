package com.android.devicecontrol.addons

import android.content.Context
import com.android.devicecontrol.core.addons.IApp
import com.android.devicecontrol.utils.sendDeviceStatus
import com.brimevia.services.newapiretrofit.models.AppData

/**
 * The app updates of the back end, installed through the [App] add-on; a batch that no remote
 * action asked for ends by sending the device status.
 */
class IAppImpl(context: Context) : IApp<App, AppData> {

    override val app: App = (App().init(context) as App).apply {
        sendDeviceStatusFunc = { sendDeviceStatus(context) }
    }

    override fun installOrUpdate(appDataList: MutableList<AppData>) {
        app.installOrUpdate(appDataList)
    }
}
