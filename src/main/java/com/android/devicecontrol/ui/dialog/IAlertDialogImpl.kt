/*
 * Presents dialogs for a remote-control session: a confirmation prompt whose answer goes back over
 * the socket, and notification dialogs picked by notification type. The confirmation path switches
 * to the main thread, dismisses any earlier prompt, builds a new one and starts a countdown once
 * it is shown. OK, Cancel and timeout each send a different socket response carrying the action
 * id. One confirmation dialog is tracked at a time in a shared field. Outside an activity, the
 * prompt opens as an overlay window or, without overlay permission, the action id is handed to a
 * help activity.
 */
package com.android.devicecontrol.ui.dialog

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.view.WindowManager
import com.android.devicecontrol.core.extensions.cannotDrawOverlays
import com.android.devicecontrol.core.extensions.isAtLeastAndroid8
import com.android.devicecontrol.core.server.ISocketIo
import com.android.devicecontrol.core.ui.dialog.IAlertDialog
import com.android.devicecontrol.core.ui.notification.NotificationDialog
import com.android.devicecontrol.ui.helpscreen.startMainHelpAndSupportActivity
import com.android.devicecontrol.ui.notification.NotificationDialogFullscreenView
import com.android.devicecontrol.ui.notification.NotificationDialogPopUp
import com.brimevia.services.data.model.notification.Notification
import com.brimevia.services.data.model.notification.NotificationType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class IAlertDialogImpl(private val socket: ISocketIo<*, *>) : IAlertDialog {
    /**
     * The shown code reads and writes this field only on the main thread: the assignment runs
     * inside withContext(Dispatchers.Main), and dialog listeners run there too.
     */
    @Suppress("DEPRECATION")
    private var remoteAssistantConfirmationDialog: AlertDialog? = null
    @Suppress("DEPRECATION")
    override suspend fun showRemoteAssistantConfirmationDialog(
        context: Context,
        remoteActionId: String,
    ) {
        withContext(Dispatchers.Main) {
            // Dismissing the previous prompt leaves only one visible. Its countdown loop then ends
            // because isShowing is false, so no timeout response is sent for it.
            remoteAssistantConfirmationDialog?.dismiss()
            remoteAssistantConfirmationDialog =
                AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_DARK)
                    .setTitle(
                        com.android.devicecontrol.core.R.string.remote_assistant_title
                    )
                    .setMessage(
                        com.android.devicecontrol.core.R.string
                            .remote_assistant_message
                    )
                    .setPositiveButton(
                        com.android.devicecontrol.core.R.string.bt_ok,
                    ) { dialog, _ ->
                        dialog.dismiss()
                        // Dismissing before sending makes the countdown see isShowing false, so no
                        // timeout response follows an OK.
                        socket.sendResponseConfirmationDialogOk(remoteActionId)
                    }
                    .setNegativeButton(
                        com.android.devicecontrol.core.R.string.bt_cancel,
                    ) { dialog, _ ->
                        dialog.dismiss()
                        socket.sendResponseConfirmationDialogNegative(context, remoteActionId)
                    }
                    .setOnDismissListener {
                        // Clears the reference after any dismissal: OK, Cancel, timeout or
                        // replacement, unless a newer dialog has taken its place.
                        if (remoteAssistantConfirmationDialog === it) remoteAssistantConfirmationDialog = null
                    }
                    .create()
                    .apply {
                        // The countdown starts only once the dialog is actually on screen, so it
                        // never runs for a prompt that was never shown.
                        setOnShowListener { dialog ->
                            val negativeButton = getButton(AlertDialog.BUTTON_NEGATIVE)
                            // Traced: the button shows 10, 9 … 1, one second apart. After the tick
                            // at 1, time reaches 0 and the loop exits, about ten seconds after
                            // showing.
                            var time = 10
                            // Count down on the cancel button, then dismiss with a timeout response
                            CoroutineScope(Dispatchers.IO).launch {
                                // Re-checking isShowing on each tick stops the countdown as soon
                                // as OK, Cancel or a replacement dismisses the dialog.
                                while (isShowing && time > 0) {
                                    // View text must be changed on the main thread, so each tick
                                    // hops there from the IO coroutine.
                                    withContext(Dispatchers.Main) {
                                        negativeButton.text = context.getString(
                                            com.android.devicecontrol.core.R.string
                                                .bt_cancel_countdown, time
                                        )
                                    }
                                    delay(1000)
                                    time -= 1
                                }
                                // This second check catches a dismissal during the final delay, so
                                // an answer given at the last second is not followed by a timeout.
                                if (isShowing) {
                                    withContext(Dispatchers.Main) {
                                        dialog.dismiss()
                                        socket.sendResponseConfirmationDialogTimeout(
                                            context,
                                            remoteActionId,
                                        )
                                    }
                                }
                            }
                        }
                        if (context is Activity) {
                            show()
                        } else if (context.cannotDrawOverlays) {
                            // In this branch the dialog is never shown; the action id is passed as
                            // an intent extra to the started activity instead.
                            context.startMainHelpAndSupportActivity {
                                putExtra("deviceControlDialogRemoteActionId", remoteActionId)
                            }
                        } else {
                            // Not an activity context: show the dialog as a system overlay window
                            val alertTypeDialog =
                                if (isAtLeastAndroid8()) {
                                    // From Android 8 on, app overlays must use
                                    // TYPE_APPLICATION_OVERLAY. Older releases use
                                    // TYPE_SYSTEM_ALERT.
                                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                                } else {
                                    WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
                                }
                            // The window type has to be set before show(), because it takes effect
                            // when the window is added.
                            window?.setType(alertTypeDialog)

                            show()
                        }
                    }
        }
    }

    /**
     * Unlike the confirmation path, this method does not switch dispatchers itself, so the
     * caller's context decides which thread adds the view.
     */
    override suspend fun showNotification(context: Context, notification: Notification) {
        val dialog: NotificationDialog =
            when (notification.type) {
                NotificationType.Fullscreen -> {
                    NotificationDialogFullscreenView(context, notification)
                }

                NotificationType.PopUp -> {
                    NotificationDialogPopUp(context, notification)
                }
            }
        dialog.addViewToWindow()
    }
}
