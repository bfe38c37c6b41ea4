package com.android.devicecontrol.ui.helpscreen

import android.content.Context
import android.content.Intent
import androidx.lifecycle.lifecycleScope
import com.android.devicecontrol.core.ui.dialog.IAlertDialog
import kotlinx.coroutines.launch
import org.koin.java.KoinJavaComponent

/**
 * Launches the [MainHelpAndSupportActivity] from the current [Context] with the specified
 * task flags.
 *
 * This extension function simplifies the process of starting `MainHelpAndSupportActivity`
 * by automatically applying specific flags to the `Intent`. You can also customize
 * the `Intent` further by providing an optional `applyIntent` lambda.
 *
 * The following flags are added to the `Intent`:
 * - `Intent.FLAG_ACTIVITY_SINGLE_TOP`: Does not launch the activity again if it is already at the top of the stack.
 * - `Intent.FLAG_ACTIVITY_REORDER_TO_FRONT`: Brings an already running instance of the activity to the front.
 * - `Intent.FLAG_ACTIVITY_NEW_TASK`: Allows starting the activity from a non-activity context.
 *
 * @param applyIntent A lambda to modify the `Intent` before it's used to launch the activity.
 *                    The default implementation is an empty lambda, meaning no additional 
 *                    modifications are applied to the `Intent` unless explicitly provided.
 */
fun Context.startMainHelpAndSupportActivity(applyIntent: Intent.() -> Unit = { })
{
    Intent(this, MainHelpAndSupportActivity::class.java).apply {
        addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        // Runs after the flags are added, so the caller's lambda can add extras or change these
        // flags before the activity starts.
        applyIntent()

        startActivity(this)
    }
}

fun MainHelpAndSupportActivity.showRemoteAssistantConfirmationDialogIfNeeded() 
{
    // Without this extra no dialog is shown. Its value is passed on as the action the request
    // started from.
    intent.getStringExtra("deviceControlDialogRemoteActionId")
        ?.let { actionStartedFrom ->
            // Answered once: a later onStart must not ask again for the same action.
            intent.removeExtra("deviceControlDialogRemoteActionId")

            val alertDialog: IAlertDialog = KoinJavaComponent.get(IAlertDialog::class.java)

            // Tied to the activity's lifecycle, so the coroutine is cancelled if the activity is
            // destroyed first.
            lifecycleScope.launch {
                alertDialog.showRemoteAssistantConfirmationDialog(
                    this@showRemoteAssistantConfirmationDialogIfNeeded,
                    actionStartedFrom,
                )
            }
        }
}
