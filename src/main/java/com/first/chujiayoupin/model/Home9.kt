/*
 * Holds one Int, zero by default, with a mutable isNotify flag that starts true.
 */
package com.first.chujiayoupin.model

data class Home9(val data: Int = 0, var isNotify: Boolean = true)
