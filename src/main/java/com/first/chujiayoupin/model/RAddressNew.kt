package com.first.chujiayoupin.model

/**
 * 新增或修改地址; an empty Id adds a new one.
 */
data class RAddressNew(
    val Id: String = "",
    val Name: String = "",
    val Phone: String = "",
    val Province: String = "",
    val City: String = "",
    val Area: String = "",
    val Address: String = ""
)
