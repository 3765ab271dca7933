package com.first.chujiayoupin.model

/**
 * With no arguments, strings are empty, id is 0 and Delstatus is false.
 */
data class Allexpress(
    val expressName: String = "",
    val id: Int = 0,
    val AddTime: String = "",
    val Delstatus: Boolean = false
)
