package com.first.chujiayoupin.model

/**
 * Event: the tab named type now holds num items.
 */
data class UpdataTitleNum(
    val type: String = "",
    val num: Int = 0
)
