/*
 * A single-method callback that takes one argument, returns nothing and is called with invoke
 * syntax.
 */
package com.android.devicecontrol.addons.utils

@Deprecated("Remove java code, please...")
fun interface JavaFunction1<in Arg1> {
    operator fun invoke(arg1: Arg1)
}
