/*
 * Pairs a type string with a position, which has no default and must be passed.
 */
package com.first.chujiayoupin.model

data class ReFreshData(val type: String = "",
                       val position: Int)
