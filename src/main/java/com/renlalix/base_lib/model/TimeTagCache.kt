package com.renlalix.base_lib.model

/**
 * A cached value with the time it was stored; Cache.hasGoDieCache tells whether it is still fresh.
 */
class TimeTagCache<T>(val time: Long = System.currentTimeMillis(), val data: T)
