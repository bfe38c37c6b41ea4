/*
 * Declares a suspending factory that builds an Apps model, with an internal TAG constant.
 */
package com.android.devicecontrol.addons.domain.status.factory.apps

import com.android.devicecontrol.addons.domain.status.model.apps.Apps

interface IAppsFactory {
    suspend fun create(): Apps

    companion object {
        internal const val TAG = "IAppsFactory"
    }
}
