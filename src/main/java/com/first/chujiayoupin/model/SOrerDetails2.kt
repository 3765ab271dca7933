package com.first.chujiayoupin.model

/**
 * One row of my group-buy orders, as SOrerDetails; groupNum is how many are still missing.
 * type -1 is the empty list.
 */
data class SOrerDetails2(
    val pId: String = "",
    val type: Int = 0,
    val commentState: Int = 0,
    val productSum: Int = 0,
    val state: Int = 0,
    val total: String = "",
    val groupNum: Int = 0,
    val model: MyOrderDetails.ROrderDetails? = null,
    val modelGift: BlackProducts? = null
)
