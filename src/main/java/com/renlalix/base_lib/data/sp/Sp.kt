package com.renlalix.base_lib.data.sp

import android.content.Context
import android.content.SharedPreferences

private fun Context.sp(): SharedPreferences = getSharedPreferences("base_lib", Context.MODE_PRIVATE)

/** The stored value of key, or def when there is none; with a text def the value is read as text. */
@Suppress("UNCHECKED_CAST")
fun <T> Context.getSpData(key: String, def: T): T {
    val value = sp().all[key] ?: return def
    return (if (def is String) value.toString() else value) as T
}

@JvmName("getSpDataOf")
fun <T> getSpData(context: Context, key: String, def: T): T = context.getSpData(key, def)

fun Context.putSpData(key: String, value: Any) {
    val editor = sp().edit()
    when (value) {
        is Boolean -> editor.putBoolean(key, value)
        is Int -> editor.putInt(key, value)
        is Long -> editor.putLong(key, value)
        is Float -> editor.putFloat(key, value)
        else -> editor.putString(key, value.toString())
    }
    editor.apply()
}

fun Context.hasSpData(key: String): Boolean = sp().contains(key)

fun Context.rmSpTag(key: String) {
    sp().edit().remove(key).apply()
}
