package com.android.devicecontrol.domain.usecase
