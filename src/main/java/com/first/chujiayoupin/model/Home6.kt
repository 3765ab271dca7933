/*
 * Wraps a single HomeData.RepProductModule with a mutable isNotify flag that is true by default.
 */
package com.first.chujiayoupin.model

data class Home6(val data: HomeData.RepProductModule, var isNotify: Boolean = true)
