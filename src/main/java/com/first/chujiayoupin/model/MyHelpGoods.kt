/*
 * Holds a page of the member's 0元购 sign-ups with a total count. Each row's specs reuse
 * HelpFreeGoods.HActivityHelpList.HSepList, so one spec type serves both lists.
 */
package com.first.chujiayoupin.model

/**
 * 我的0元购报名
 */
data class MyHelpGoods(
    val total: Int = 0,
    val results: List<MHGoods> = emptyList()
) {
    /**
     * helpAmount, helpCount and giveAmount are separate counters as sent, and no code here
     * computes with them.
     */
    data class MHGoods(
        val id: Int = 0,
        val productId: Int = 0,
        val customerId: Int = 0,
        val name: String = "",
        val imgUrl: String = "",
        val price: Double = 0.0,
        val shareImgUrl: String = "",
        val specTitle: String = "",
        val specTitle2: String = "",
        val specs: List<HelpFreeGoods.HActivityHelpList.HSepList> = emptyList(),
        val state: Int = 0,
        val timer: Long = 0L,
        val helpAmount: Int = 0,
        val helpCount: Int = 0,
        val giveAmount: Int = 0,
        val canSaleStock: Int = 0
    )
}
