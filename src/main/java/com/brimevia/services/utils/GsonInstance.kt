package com.brimevia.services.utils

import com.google.gson.Gson
import com.google.gson.GsonBuilder

/**
 * The one Gson the library reads and writes JSON with (back-end bodies, stored preferences). Every
 * field is (de)serialized, whether or not it carries @Expose.
 */
class GsonInstance private constructor() {

    val gson: Gson = GsonBuilder().create()

    companion object {
        private val shared by lazy { GsonInstance() }

        @JvmStatic
        fun getInstance(): GsonInstance = shared
    }
}
