package com.android.devicecontrol.utils.screencast

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import com.android.devicecontrol.addons.utils.extensions.logD
import com.android.devicecontrol.core.addons.IAndroidSystem
import com.android.devicecontrol.core.server.ISocketIo
import com.android.devicecontrol.remoteassistance.model.command.Screencast
import com.android.devicecontrol.remoteassistance.model.screencast.IController
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * The screencast: screenshots taken [Screencast.fps] times a second, scaled by [Screencast.scale]
 * and compressed to JPEG at [Screencast.quality], each sent as the image of an answer to the
 * screencast's action. A screencast with playback 0 stops the one running. The first one waits
 * for the user's consent (ScreencastPermissionsManager); a refusal is answered 401.
 */
object IControllerImpl : IController, KoinComponent {

    private const val TAG = "IController"
    private const val DEFAULT_FPS = 1
    private const val DEFAULT_QUALITY = 50

    private val androidSystem: IAndroidSystem<*> by inject()
    private val socket: ISocketIo<*, *> by inject()
    private val context: Context by inject()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private var job: Job? = null

    @Volatile
    private var isAllowed = false

    @Volatile
    override var lastImage: String? = null
        private set

    override fun start(screencast: Screencast) {
        stop()
        if (screencast.playback == 0) return
        if (!isAllowed) {
            context.startActivity(ScreencastPermissionsManager.newIntent(context, screencast))
            return
        }
        val interval = 1000L / (screencast.fps?.takeIf { it > 0 } ?: DEFAULT_FPS)
        job = scope.launch {
            while (isActive) {
                runCatching {
                    frame(androidSystem.getScreenshot(), screencast).also {
                        lastImage = it
                        socket.sendResponse(actionId = screencast.actionId, code = 200, image = it)
                    }
                }.onFailure { TAG.logD("frame", it) }
                delay(interval)
            }
        }
    }

    fun onPermissionResult(screencast: Screencast, isGranted: Boolean) {
        isAllowed = isGranted
        if (isGranted) start(screencast)
        else socket.sendResponseConfirmationDialogNegative(context, screencast.actionId)
    }

    override fun stop() {
        job?.cancel()
        job = null
    }

    /** The screenshot (Base64) re-encoded; kept as it is when it cannot be decoded. */
    private fun frame(screenshot: String, screencast: Screencast): String {
        val bytes = Base64.decode(screenshot, Base64.DEFAULT)
        val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size) ?: return screenshot
        val scale = screencast.scale?.takeIf { it > 0f } ?: 1f
        val scaled = Bitmap.createScaledBitmap(
            bitmap,
            (bitmap.width * scale).toInt().coerceAtLeast(1),
            (bitmap.height * scale).toInt().coerceAtLeast(1),
            true
        )
        val jpeg = ByteArrayOutputStream()
        scaled.compress(Bitmap.CompressFormat.JPEG, screencast.quality ?: DEFAULT_QUALITY, jpeg)
        return Base64.encodeToString(jpeg.toByteArray(), Base64.NO_WRAP)
    }
}
