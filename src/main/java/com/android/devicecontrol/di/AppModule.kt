/*
 * Builds the Koin dependency graph for the app: the Room database, Retrofit APIs, repositories,
 * add-on implementations, mappers, use cases, notification helpers and view models. A single
 * definition is created once and shared. A factory definition runs again on every lookup. A
 * viewModel definition is tied to its Android owner. Each bare get() resolves by the parameter
 * type it is given, so types requested here but not declared, such as Context, Retrofit, BoxApi
 * and IBoxRepository, have to come from a module loaded alongside this one.
 */
package com.android.devicecontrol.di

import android.content.Context

import androidx.room.Room

import com.android.devicecontrol.DeviceControl
import com.android.devicecontrol.addons.AndroidSystem
import com.android.devicecontrol.addons.IAndroidSystemImpl
import com.android.devicecontrol.addons.IAppImpl
import com.android.devicecontrol.addons.IDeviceLockImpl
import com.android.devicecontrol.addons.IHardwareImpl
import com.android.devicecontrol.addons.domain.status.usecase.IJsonStatusUseCase
import com.android.devicecontrol.addons.utils.errors.ILoggerError
import com.android.devicecontrol.core.addons.IAndroidSystem
import com.android.devicecontrol.core.addons.IApp
import com.android.devicecontrol.core.addons.IDeviceLock
import com.android.devicecontrol.core.addons.IHardware
import com.android.devicecontrol.core.data.repository.INotificationRepository
import com.android.devicecontrol.core.integrations.apis.IntegrationsApi
import com.android.devicecontrol.core.server.ISocketIo
import com.android.devicecontrol.core.services.notification.INotificationServiceHelp
import com.android.devicecontrol.core.ui.dialog.IAlertDialog
import com.android.devicecontrol.core.ui.notification.NotificationReceiver
import com.android.devicecontrol.core.usecases.notification.NotificationConditionsUseCase
import com.android.devicecontrol.core.works.notification.INotificationWorkHelp
import com.android.devicecontrol.data.api.BulkActionApi
import com.android.devicecontrol.data.repository.BulkActionRepository
import com.android.devicecontrol.data.repository.NotificationRepository
import com.android.devicecontrol.data.repository.ReceivedCommandRepository
import com.android.devicecontrol.database.DeviceControlDatabase
import com.android.devicecontrol.domain.mapper.BulkActionMapper
import com.android.devicecontrol.domain.mapper.IBulkActionMapper
import com.android.devicecontrol.domain.mapper.INotificationMapper
import com.android.devicecontrol.domain.mapper.NotificationMapper
import com.android.devicecontrol.domain.usecase.BluetoothUseCase
import com.android.devicecontrol.domain.usecase.IBluetoothUseCase
import com.android.devicecontrol.domain.usecase.ISpeedTestUseCase
import com.android.devicecontrol.domain.usecase.IStatusUseCase
import com.android.devicecontrol.domain.usecase.SpeedTestUseCase
import com.android.devicecontrol.domain.usecase.StatusUseCase
import com.android.devicecontrol.remoteassistance.data.repository.IReceivedCommandRepository
import com.android.devicecontrol.remoteassistance.model.screencast.IController
import com.android.devicecontrol.repository.RepositoryRequests
import com.android.devicecontrol.server.socketio.ISocketIoImpl
import com.android.devicecontrol.services.NotificationService
import com.android.devicecontrol.ui.dialog.IAlertDialogImpl
import com.android.devicecontrol.ui.settings.BoxControlSettingsViewModel
import com.android.devicecontrol.ui.settings.DeviceSettingsViewModel
import com.android.devicecontrol.ui.widgets.DeviceMonitorIndicatorViewModel
import com.android.devicecontrol.utils.LoggerError
import com.android.devicecontrol.utils.screencast.IControllerImpl
import com.android.devicecontrol.works.NotificationWork
import com.brimevia.services.data.api.BoxApi
import com.brimevia.services.data.repository.IBoxRepository

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

import retrofit2.Retrofit

val appModule: Module = module {
    // One shared Room instance. The destructive fallback applies only on downgrade, where the
    // stored schema version is newer than the code's; that case drops and recreates the tables. An
    // upgrade without a migration still fails.
    single<DeviceControlDatabase> {
        Room.databaseBuilder(
            get<Context>(), DeviceControlDatabase::class.java, "database-devicecontrol"
        ).fallbackToDestructiveMigrationOnDowngrade().build()
    }

    // Retrofit generates the interface implementation once, and every repository that asks for the
    // API reuses it.
    single<BulkActionApi> { get<Retrofit>().create(BulkActionApi::class.java) }

    factory { RepositoryRequests() }
    factory {
        BulkActionRepository(get<BulkActionApi>(), get(), get())
    }
    factory<INotificationRepository> {
        NotificationRepository(
            get(), get(), get()
        )
    }

    factory<IReceivedCommandRepository> { ReceivedCommandRepository(get<BoxApi>()) }

    // getOrNull makes IntegrationsApi optional: when nothing provides it, null is passed instead
    // of resolution failing.
    single<IAndroidSystem<*>> {
        IAndroidSystemImpl(get(), getOrNull<IntegrationsApi>(), get<ISocketIo<*, *>>(), get())
    }
    single<IApp<*, *>> { IAppImpl(get()) }
    single<IDeviceLock<*>> { IDeviceLockImpl(get(), get()) }
    // The concrete IHardwareImpl is the single. The IHardware factory below only fetches it, so
    // lookups by either type return the same instance.
    single { IHardwareImpl(get()) }
    factory<IHardware<*>> { get<IHardwareImpl>() }

    factory<IBulkActionMapper> { BulkActionMapper() }
    factory<INotificationMapper> { NotificationMapper() }

    factory<ISpeedTestUseCase> { SpeedTestUseCase(get(), get<ISocketIo<*, *>>()) }
    factory<IBluetoothUseCase> { BluetoothUseCase(get()) }
    // Koin matches on the class and ignores type arguments, so IAndroidSystem<AndroidSystem>
    // resolves to the IAndroidSystem<*> single above. The same holds for each ISocketIo<*, *>
    // request.
    factory<IStatusUseCase> {
        StatusUseCase(
            get<IJsonStatusUseCase>(),
            get<IAndroidSystem<AndroidSystem>>(),
            get()
        )
    }

    // IControllerImpl and ISocketIoImpl are referenced without a constructor call, so these
    // singles hand out those existing objects rather than building new ones.
    single<IController> { IControllerImpl }
    single<ISocketIo<*, *>> { ISocketIoImpl }
    single<ILoggerError> { LoggerError(get<IBoxRepository>(), get()) }
    single<IAlertDialog> { IAlertDialogImpl(get<ISocketIo<*, *>>()) }

    // Read from the application singleton on each lookup, which requires
    // DeviceControl.getInstance() to be ready before anything asks for a receiver.
    factory<NotificationReceiver> { DeviceControl.getInstance().notificationReceiver }
    factory<INotificationServiceHelp> { NotificationService.Help }
    factory<INotificationWorkHelp> { NotificationWork.Help }

    // The anonymous object overrides nothing, so callers get the interface's default member
    // implementations.
    single<NotificationConditionsUseCase> {
        object : NotificationConditionsUseCase {}
    }

    // These view models take no constructor arguments and receive nothing from the container here.
    viewModel { DeviceMonitorIndicatorViewModel() }
    viewModel { DeviceSettingsViewModel() }
    viewModel { BoxControlSettingsViewModel() }

}
