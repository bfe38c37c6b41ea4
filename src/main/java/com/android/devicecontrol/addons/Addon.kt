package com.android.devicecontrol.addons

import android.content.Context

/**
 * A part of the agent that is started with a context and stopped when no longer needed, such as
 * the [App] add-on with its install receiver.
 */
abstract class Addon {

    /** Starts the add-on; returns itself so creation and start can be chained. */
    open fun init(ctx: Context): Addon = this

    /** Stops the add-on and releases what [init] took. */
    open fun destroy() {}
}
