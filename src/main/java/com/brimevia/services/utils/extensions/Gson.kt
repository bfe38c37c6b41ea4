package com.brimevia.services.utils.extensions

import com.brimevia.services.utils.GsonInstance
import com.google.gson.Gson

val gson: Gson
    get() = GsonInstance.getInstance().gson

fun Any.toJson(): String = gson.toJson(this)
