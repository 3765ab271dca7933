package com.first.chujiayoupin.external.wheel

import android.content.Context
import com.renlalix.base_lib.data.sp.getSpData
import com.renlalix.base_lib.data.sp.putSpData

/**
 * Stored strings of the address picker (the region list), kept in the app's shared preferences.
 */
class SpUtil private constructor(private val context: Context) {

    fun getString(key: String, def: String): String = context.getSpData(key, def)

    fun put(key: String, value: String) = context.putSpData(key, value)

    companion object {
        fun getInstance(context: Context) = SpUtil(context.applicationContext)
    }
}
