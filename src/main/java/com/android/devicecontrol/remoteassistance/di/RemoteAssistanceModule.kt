package com.android.devicecontrol.remoteassistance.di

import com.android.devicecontrol.remoteassistance.usecase.IReceivedCommandUseCase
import com.android.devicecontrol.remoteassistance.usecase.ReceivedCommandUseCase
import org.koin.core.module.Module
import org.koin.dsl.module

val remoteAssistanceModule: Module = module {
    // One per service: each service builds and clears its own.
    factory<IReceivedCommandUseCase> { ReceivedCommandUseCase() }
}
