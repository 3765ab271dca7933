package com.first.chujiayoupin.module.my.setting.ui

import android.app.Activity
import android.content.Intent
import com.renlalix.base_lib.data.cache.Cache

/**
 * Hands data to T under "<this class>to<T>-data", the key T pops, then opens T.
 */
inline fun <reified T : Activity> Activity.toCacheActivity(data: Any) {
    Cache.putCache(javaClass.name + "to" + T::class.java.name + "-data", data)
    startActivity(Intent(this, T::class.java))
}
