/*
 * Holds one string, empty by default, with a mutable isNotify flag that starts true.
 */
package com.first.chujiayoupin.model

data class Home8(val data: String = "", var isNotify: Boolean = true)
