package com.android.devicecontrol.addons.domain.status.model.apps

/**
 * One named property of the media being played, such as its title or its channel.
 */
data class MediaProperty(
    val key: String,
    val value: String?,
)
