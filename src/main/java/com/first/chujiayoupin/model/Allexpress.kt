package com.first.chujiayoupin.model

/**
 * With no arguments, strings are empty, Id is 0 and Delstatus is false.
 */
data class Allexpress(
    val ExpressName: String = "",
    val Id: Int = 0,
    val AddTime: String = "",
    val Delstatus: Boolean = false
)
