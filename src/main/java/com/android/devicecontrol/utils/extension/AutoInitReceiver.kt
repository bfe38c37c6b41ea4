package com.android.devicecontrol.utils.extension

import kotlin.UninitializedPropertyAccessException
import kotlin.reflect.KProperty

/**
 * A type of lateinit member variable which show error according given property name
 */
class AutoInitReceiver<T : Any> {

    private var receiver: T? = null

    /**
     * Throws with the property's own name until a value is set; nothing ever clears it again.
     */
    operator fun getValue(thisRef: Any?, property: KProperty<*>): T =
        receiver ?: throw UninitializedPropertyAccessException(
            "${property.name} not initialized"
        )

    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        receiver = value
    }
}
