package com.brimevia.services.di.module

import androidx.room.Room
import com.android.devicecontrol.R
import com.brimevia.services.data.api.BoxApi
import com.brimevia.services.data.local.ServicesDatabase
import com.brimevia.services.data.repository.AuthRepository
import com.brimevia.services.data.repository.BoxRepository
import com.brimevia.services.data.repository.IAuthRepository
import com.brimevia.services.data.repository.IBoxRepository
import com.brimevia.services.data.repository.INotificationRepository
import com.brimevia.services.data.repository.ISmartLogsRepository
import com.brimevia.services.data.repository.ISyncRepository
import com.brimevia.services.data.repository.NotificationRepository
import com.brimevia.services.data.repository.SmartLogsRepository
import com.brimevia.services.data.repository.SyncRepository
import com.brimevia.services.di.scope.InterceptorLevelScope
import com.brimevia.services.usecase.DecryptAutoNetworkInfoUseCase
import com.brimevia.services.utils.DataPreferences
import com.brimevia.services.utils.GsonInstance
import com.brimevia.services.utils.LoggerInterceptor
import okhttp3.OkHttpClient
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The library's definitions. The back end is R.string.box_services_url; the app supplies
 * LoggerInterceptor.Interceptor, the InterceptorLevelScope flag and IDeviceModel.
 */
val servicesModule: Module = module {
    single { DataPreferences(androidContext()) }

    // Small key/value tables, read from the main thread too.
    single {
        Room.databaseBuilder(androidContext(), ServicesDatabase::class.java, "database-services")
            .allowMainThreadQueries()
            .build()
    }
    single { get<ServicesDatabase>().configDataDao() }
    single { get<ServicesDatabase>().deviceDao() }
    single { get<ServicesDatabase>().statusDao() }

    // BoxApi and IDeviceModel are taken only at the first handshake, as the client needs this first.
    single { AuthRepository(androidContext(), get(), inject(), inject()) }
    single<IAuthRepository> { get<AuthRepository>() }

    single {
        OkHttpClient.Builder()
            .addInterceptor(get<AuthRepository>())
            .addInterceptor(LoggerInterceptor(get(), get(InterceptorLevelScope)))
            .build()
    }
    single {
        Retrofit.Builder()
            .baseUrl(androidContext().getString(R.string.box_services_url))
            .client(get())
            .addConverterFactory(GsonConverterFactory.create(GsonInstance.getInstance().gson))
            .build()
    }
    single { get<Retrofit>().create(BoxApi::class.java) }

    single<IBoxRepository> { BoxRepository(get(), get(), get(), get()) }
    factory<INotificationRepository> { NotificationRepository(get()) }
    factory<ISmartLogsRepository> {
        SmartLogsRepository(get(), androidContext().getString(R.string.smartlogs_url))
    }
    factory<ISyncRepository> { SyncRepository(get()) }

    factory { DecryptAutoNetworkInfoUseCase(androidContext(), get()) }
}
