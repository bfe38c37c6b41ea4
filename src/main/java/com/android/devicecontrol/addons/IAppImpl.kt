package com.android.devicecontrol.addons

import android.content.Context
import com.android.devicecontrol.core.addons.IApp
import com.android.devicecontrol.domain.usecase.IStatusUseCase
import com.brimevia.services.data.repository.IBoxRepository
import com.brimevia.services.newapiretrofit.models.AppData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * The app updates of the back end, installed through the [App] add-on; a batch that no remote
 * action asked for ends by sending the device status, through the status use case as
 * BulkActionService sends it.
 */
class IAppImpl(context: Context) : IApp<App, AppData>, KoinComponent {

    private val boxRepository: IBoxRepository by inject()
    private val statusUseCase: IStatusUseCase by inject()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    override val app: App = (App().init(context) as App).apply {
        sendDeviceStatusFunc = {
            scope.launch { boxRepository.putStatus(status = statusUseCase.execute(context, true)) }
        }
    }

    override fun installOrUpdate(appDataList: MutableList<AppData>) {
        app.installOrUpdate(appDataList)
    }
}
