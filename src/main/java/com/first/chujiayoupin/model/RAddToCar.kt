package com.first.chujiayoupin.model

/**
 * 编辑购物车: add Num of a spec, or with Update set the line to Num; add = true with newSpecId
 * moves the line from SpecId to another spec.
 */
data class RAddToCar(
    val SpecId: String? = "",
    val Num: String = "1",
    //1 普通 4 秒杀
    val Type: String = "1",
    val Selected: Boolean = false,
    val ShopNo: String? = null,
    var add: Boolean = false,
    val Update: Boolean = false,
    val id: String = "",
    var newSpecId: String? = null
)
