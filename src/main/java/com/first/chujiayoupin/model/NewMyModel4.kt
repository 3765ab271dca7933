/*
 * Read-only record of num, picId, name and index; defaults give 0, -1, empty, 0.
 */
package com.first.chujiayoupin.model

data class NewMyModel4(
    val num: Int = 0,
    val picId: Int = -1,
    val name: String = "",
    val index: Int = 0
)
