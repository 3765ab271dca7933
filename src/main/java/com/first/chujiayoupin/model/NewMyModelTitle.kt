/*
 * Pairs a name with an isStart flag; defaults allow a no-argument constructor call.
 */
package com.first.chujiayoupin.model

data class NewMyModelTitle(
    val name: String = "",
    val isStart: Boolean = false
)
