package com.android.devicecontrol.domain.usecase

/**
 * File-private, so it doesn't clash with other private TAG constants in this package.
 */
private const val TAG = "SpeedTestUseCase"
