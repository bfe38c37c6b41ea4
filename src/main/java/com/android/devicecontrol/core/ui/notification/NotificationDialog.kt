/*
 * An abstract overlay view that shows a notification in a system window once the device is
 * interactive and not dreaming, then removes itself after a capped countdown. Subclasses build the
 * content in onInflate, which runs on every attach. addViewToWindow is a suspend call that checks
 * overlay permission and polls the power state and the injected receiver. It then builds window
 * params from the notification's touchability, position and fullscreen flag, adds the view on the
 * main thread and counts down secondsToDismiss. removeViewFromWindow zeroes that shared counter so
 * the countdown ends early and the final removal is skipped.
 */
package com.android.devicecontrol.core.ui.notification

import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.os.PowerManager
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.WindowManager
import android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
import android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
import android.view.WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
import android.view.WindowManager.LayoutParams.TYPE_PHONE
import android.widget.FrameLayout

import androidx.annotation.Px

import com.android.devicecontrol.addons.utils.extensions.logD
import com.android.devicecontrol.addons.utils.extensions.logE
import com.android.devicecontrol.addons.utils.extensions.logI
import com.android.devicecontrol.addons.utils.extensions.powerManager
import com.android.devicecontrol.addons.utils.extensions.windowManager
import com.android.devicecontrol.core.extensions.cannotDrawOverlays
import com.android.devicecontrol.core.extensions.showToastCannotDrawOverlays
import com.brimevia.services.data.model.notification.Notification
import com.brimevia.services.data.model.notification.NotificationPosition
import com.brimevia.services.data.model.notification.NotificationPosition.BottomCenter
import com.brimevia.services.data.model.notification.NotificationPosition.BottomLeft
import com.brimevia.services.data.model.notification.NotificationPosition.BottomRight
import com.brimevia.services.data.model.notification.NotificationPosition.Center
import com.brimevia.services.data.model.notification.NotificationPosition.CenterLeft
import com.brimevia.services.data.model.notification.NotificationPosition.CenterRight
import com.brimevia.services.data.model.notification.NotificationPosition.TopCenter
import com.brimevia.services.data.model.notification.NotificationPosition.TopLeft
import com.brimevia.services.data.model.notification.NotificationPosition.TopRight

import kotlin.math.min

import kotlinx.coroutines.Dispatchers.IO
import kotlinx.coroutines.Dispatchers.Main
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

abstract class NotificationDialog(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    private val isFullscreen: Boolean,
    protected val notification: Notification,
) : FrameLayout(context, attrs, defStyleAttr), KoinComponent {
    /**
     * Injected through Koin; its dreaming flag only changes after that receiver has been
     * registered.
     */
    private val notificationReceiver: NotificationReceiver by inject()
    /**
     * Called with attachToParent true and this view as parent, so subclasses inflate their layout
     * straight into the dialog.
     */
    abstract fun onInflate(
        attachToParent: Boolean,
        inflater: LayoutInflater,
        parent: ViewGroup,
    )

    constructor(
        context: Context,
        isFullscreen: Boolean,
        notification: Notification,
    ) : this(context, null, isFullscreen = isFullscreen, notification = notification)

    constructor(
        context: Context,
        attrs: AttributeSet?,
        isFullscreen: Boolean,
        notification: Notification,
    ) : this(context, attrs, 0, isFullscreen, notification)

    /**
     * Remaining seconds before auto-dismiss; the countdown in addViewToWindow writes it and
     * removeViewFromWindow clears it.
     */
    private var secondsToDismiss: Long = 0

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Inflation runs on each attach, so content is built only after the window manager has
        // added the view.
        LayoutInflater.from(context).also { layoutInflater ->
            onInflate(true, layoutInflater, this)
        }
    }

    suspend fun addViewToWindow() {
        withContext(IO) {
            // Without overlay permission the window cannot be added, so it shows a toast on the
            // main thread and returns without waiting or counting down.
            if (context.cannotDrawOverlays) {
                TAG.logE("addViewToWindow")
                withContext(Main) {
                    context.showToastCannotDrawOverlays()
                }
                return@withContext
            }

            val dismissTime = notification.dismissTime
            // Caps dismissal at TIME_MAX_DISMISS: null or 900 gives 300 seconds, while 10 stays
            // 10; zero or a negative value skips the countdown and removes the view at once.
            val dismissTimeSeconds = min(dismissTime ?: TIME_MAX_DISMISS, TIME_MAX_DISMISS)

            val powerManager: PowerManager = context.powerManager
            val windowManager = context.windowManager

            // Rechecks only every TIME_MILLIS_WAIT_INTERACTIVE, so the notification can appear up
            // to five minutes after the screen turns on or dreaming stops.
            while (!powerManager.isInteractive || notificationReceiver.isDreaming()) {
                TAG.logI(
                    """
                    It is Not Interactive
                    Waiting $TIME_MILLIS_WAIT_INTERACTIVE seconds
                    isInteractive=${powerManager.isInteractive}
                    isDreaming=${notificationReceiver.isDreaming()}
                    notification=$notification
                """.trimIndent(),
                )

                delay(TIME_MILLIS_WAIT_INTERACTIVE)
            }

            // Window manager calls and view work are moved to the main thread.
            withContext(Main) {
                TAG.logD(
                    """
                        addViewToWindow: dismissTime=$dismissTimeSeconds
                        notification=$notification
                    """.trimIndent(),
                )

                val layoutParams =
                    getNotificationLayoutParams(
                        flags = if (notification.isTouchable) 0 else FLAG_NOT_FOCUSABLE or FLAG_NOT_TOUCH_MODAL,
                        position = notification.position,
                        size = if (isFullscreen) MATCH_PARENT else WRAP_CONTENT,
                    )

                windowManager.addView(this@NotificationDialog, layoutParams)
            }

            secondsToDismiss = dismissTimeSeconds

            // One decrement per one-second delay, so 300 gives about 300 seconds; when
            // removeViewFromWindow sets the counter to 0, the loop exits after the current delay.
            while (secondsToDismiss > 0) {
                --secondsToDismiss
                delay(1000L)
            }

            withContext(Main) {
                // Skips removal when removeViewFromWindow has already detached the view.
                if (isAttachedToWindow) {
                    windowManager.removeView(this@NotificationDialog)
                }
            }
        }
    }

    /**
     * Detaches the view at once and zeroes the counter, so the pending countdown in
     * addViewToWindow finishes without removing it a second time.
     */
    protected fun removeViewFromWindow() {
        TAG.logD("removeViewFromWindow")
        secondsToDismiss = 0
        context.windowManager.removeView(this)
    }

    private fun getNotificationLayoutParams(
        flags: Int,
        position: NotificationPosition,
        @Px size: Int,
    ): WindowManager.LayoutParams {
        // API 26 and later require TYPE_APPLICATION_OVERLAY for app overlays; older releases use
        // TYPE_PHONE.
        val type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            TYPE_APPLICATION_OVERLAY
        } else {
            TYPE_PHONE
        }

        val layoutParams =
            WindowManager.LayoutParams(
                size,
                size,
                type,
                flags,
                PixelFormat.TRANSLUCENT,
            )

        // Maps each of the nine positions to a gravity; START and END follow the layout direction
        // instead of fixed left and right.
        layoutParams.gravity = when (position) {
            BottomLeft -> Gravity.BOTTOM or Gravity.START
            BottomCenter -> Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            BottomRight -> Gravity.BOTTOM or Gravity.END
            CenterLeft -> Gravity.CENTER_VERTICAL or Gravity.START
            Center -> Gravity.CENTER
            CenterRight -> Gravity.CENTER_VERTICAL or Gravity.END
            TopLeft -> Gravity.TOP or Gravity.START
            TopCenter -> Gravity.TOP or Gravity.CENTER_HORIZONTAL
            TopRight -> Gravity.TOP or Gravity.END
        }
        // The window title is the concrete subclass's simple name.
        layoutParams.title = this::class.java.simpleName

        return layoutParams
    }

    companion object {
        /**
         * Milliseconds, passed to delay() between interactivity checks.
         */
        private const val TIME_MILLIS_WAIT_INTERACTIVE = 5L * 60L * 1000L // 5 minutes
        /**
         * Seconds, compared with notification.dismissTime.
         */
        const val TIME_MAX_DISMISS = 60L * 5L // 5 minutes
        const val TAG = "CustomNotificationsDialog"
    }
}
