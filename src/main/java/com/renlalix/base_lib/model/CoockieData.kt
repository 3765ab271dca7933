package com.renlalix.base_lib.model

import android.content.Context
import com.renlalix.base_lib.data.cache.Cache
import com.renlalix.base_lib.data.sp.getSpData
import com.renlalix.base_lib.data.sp.putSpData
import com.renlalix.base_lib.data.sp.rmSpTag

/**
 * The session cookies: the net layer sends them with every request and keeps those the server
 * sets. save/reset/rm keep them in the app's preferences under Cache.COOKIE across starts.
 */
object CoockieData {
    private val cookies = LinkedHashMap<String, String>()

    /** Takes a Set-Cookie header's name=value. */
    @Synchronized
    fun set(header: String) {
        val pair = header.substringBefore(';')
        if (pair.contains('=')) cookies[pair.substringBefore('=').trim()] = pair.substringAfter('=').trim()
    }

    /** The Cookie header, or null when there are none. */
    @Synchronized
    fun header(): String? = if (cookies.isEmpty()) null else cookies.entries.joinToString("; ") { "${it.key}=${it.value}" }

    /** Stores the current cookies (after a login). */
    fun save(context: Context) {
        context.putSpData(Cache.COOKIE, header() ?: "")
    }

    /** Loads the stored cookies back (at start, when logged in). */
    @Synchronized
    fun reset(context: Context) {
        cookies.clear()
        context.getSpData(Cache.COOKIE, "").split(';').forEach { set(it) }
    }

    /** Forgets them (logout). */
    @Synchronized
    fun rm(context: Context) {
        cookies.clear()
        context.rmSpTag(Cache.COOKIE)
    }
}
