package com.renlalix.base_lib.data.cache

import com.renlalix.base_lib.model.TimeTagCache

/**
 * In-memory hand-over of data between screens: the sender puts under "<from>to<to>-data", the
 * receiver pops it (pop removes).
 */
object Cache {
    /** Preference key of the stored session cookies; a logged-in user has it. */
    const val COOKIE = "cookie"
    /** How long a TimeTagCache entry stays fresh. */
    private const val LIFE = 5 * 60 * 1000L
    private val map = LinkedHashMap<String, Any?>()

    fun <T> putCache(key: String, data: T) {
        map[key] = data
    }

    fun getCache(key: String): Any? = map[key]

    fun popCache(key: String): Any? = map.remove(key)

    @JvmName("popCacheAs")
    @Suppress("UNCHECKED_CAST")
    fun <T> popCache(key: String): T? = map.remove(key) as T?

    /** Pops the first entry whose key contains part, e.g. "to<receiver>-data". */
    fun popContainsCache(part: String): Any? = map.keys.firstOrNull { it.contains(part) }?.let { map.remove(it) }

    @JvmName("popContainsCacheAs")
    @Suppress("UNCHECKED_CAST")
    fun <T> popContainsCache(part: String): T? = popContainsCache(part) as T?

    /** True while key holds a TimeTagCache that has not outlived LIFE. */
    fun hasGoDieCache(key: String): Boolean =
            (map[key] as? TimeTagCache<*>)?.let { System.currentTimeMillis() - it.time < LIFE } ?: false
}
