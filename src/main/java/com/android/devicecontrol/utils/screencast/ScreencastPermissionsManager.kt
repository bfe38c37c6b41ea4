package com.android.devicecontrol.utils.screencast

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.projection.MediaProjectionManager
import androidx.fragment.app.FragmentActivity
import com.android.devicecontrol.remoteassistance.model.command.Screencast
import com.android.devicecontrol.ui.helpscreen.MainHelpAndSupportActivity
import com.android.devicecontrol.utils.extension.getParcelable

/**
 * Asks the user, on the help screen, for the system's screen-capture consent that a screencast
 * needs. The help screen is opened for it with the screencast command ([newIntent]); the answer
 * goes to [IControllerImpl] and the screen closes.
 */
class ScreencastPermissionsManager(private val activity: FragmentActivity) {

    /** Read from the intent when asked, as the screen has none yet when it constructs this. */
    private val screencast: Screencast?
        get() = activity.intent?.getParcelable(EXTRA_SCREENCAST)
    private var asked = false

    /** Whether the screen was opened for a screencast rather than by the user. */
    val hasCommand: Boolean
        get() = screencast != null

    fun onStart() {
        if (screencast == null || asked) return
        asked = true
        val projectionManager =
            activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
        activity.startActivityForResult(projectionManager.createScreenCaptureIntent(), REQUEST_CODE)
    }

    fun onStop() {}

    /** The user's answer to the consent asked in [onStart]. */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val command = screencast ?: return
        if (requestCode != REQUEST_CODE) return
        IControllerImpl.onPermissionResult(command, resultCode == Activity.RESULT_OK)
        activity.finish()
    }

    companion object {
        private const val REQUEST_CODE = 4242
        private const val EXTRA_SCREENCAST = "com.android.devicecontrol.EXTRA_SCREENCAST"

        fun newIntent(context: Context, screencast: Screencast): Intent =
            Intent(context, MainHelpAndSupportActivity::class.java)
                .putExtra(EXTRA_SCREENCAST, screencast)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
}
