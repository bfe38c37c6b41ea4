package com.android.devicecontrol.addons.domain.status.model.apps

import com.android.devicecontrol.addons.utils.extensions.validate
import com.android.devicecontrol.addons.utils.extensions.validateNullable

/**
 * A class representing media playback information.
 *
 * @property content The media content, may be null
 * @property packageName The package name of the app playing the media
 * @property playback Whether media is currently playing
 * @property progress The playback progress
 * @property properties List of additional media properties
 * @property type The media type identifier, may be null
 */
data class Media(
    val content: String?,
    val packageName: String,
    val playback: Boolean,
    val progress: Int,
    val properties: List<MediaProperty>,
    val type: Int?,
) {
    /**
     * Runs on every construction and copy(). type, playback and properties are not checked.
     * progress uses validate's defaults, unlike Usage, which passes allowNegative = false.
     */
    init {
        content.validateNullable("content")
        packageName.validate("packageName")
        progress.validate("progress")
    }
}
