/*
 * Declares a suspending factory that returns a Location wrapped in the project's Wrapper type.
 */
package com.android.devicecontrol.addons.domain.status.factory.location

import com.android.devicecontrol.addons.domain.status.model.location.Location
import com.android.devicecontrol.addons.utils.Wrapper

interface ILocationFactory {
    suspend fun create(): Wrapper<Location>
}
