package com.android.devicecontrol.core.ui.notification

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.android.devicecontrol.core.extensions.askDrawOverlaysPermission
import com.android.devicecontrol.core.extensions.cannotDrawOverlays

/**
 * Manages notification permissions, specifically for drawing overlay permissions.
 */
interface INotificationPermissionManager {
    /**
     * Handles the result of an activity started for a result. Does nothing by default.
     *
     * @param requestCode The request code originally supplied to startActivityForResult.
     * @param resultCode The result code returned by the child activity.
     * @param data An Intent, which can return result data to the caller.
     */
    @Suppress("UNUSED_PARAMETER")
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) = Unit

    /**
     * Checks if the overlay permission is granted and requests it if necessary.
     */
    fun onStart()


    /**
     * Implementation of [INotificationPermissionManager] that manages overlay permissions.
     *
     * @param activity The activity used to check and request the overlay permission.
     */
    class Impl(
        private val activity: FragmentActivity
    ) : INotificationPermissionManager {

        /**
         * Checks if the overlay permission is granted and requests it if necessary.
         */
        private fun requestPermissionIfNeeded() {
            // Check if the activity cannot draw overlays and request permission if necessary
            if (activity.cannotDrawOverlays) {
                // Reached only while overlays cannot be drawn, so an already granted permission
                // causes no prompt.
                activity.askDrawOverlaysPermission()
            }
        }

        /**
         * Called when the activity is started. This method delegates to another method that handles
         * permission requests.
         */
        override fun onStart() {
            // Runs on every start, so a permission that was refused or revoked is asked for again
            // when the activity returns; onActivityResult does nothing by default, so the outcome
            // is only rechecked on the next start.
            requestPermissionIfNeeded()
        }
    }
}
