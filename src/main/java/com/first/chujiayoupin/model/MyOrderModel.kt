/*
 * Holds the order list rows. Each row has its state, money, state text, reward, an optional gift
 * package, a group-buy block with remain, and lines reused from MyOrderDetails.ROrderDetails.
 */
package com.first.chujiayoupin.model

/**
 * 我的订单 (also the orders a shop sold, with reward and state text).
 */
data class MyOrderModel(
    val results: List<SMyOrderResults> = emptyList()
) {
    data class SMyOrderResults(
        val orderNo: String = "",
        val orderState: Int = 0,
        val orderType: Int = 0,
        val commentState: Int = 0,
        val orderMoney: String = "",
        val addTime: String = "",
        val stateStr: String = "",
        val reward: Double = 0.0,
        val giftId: Int = 0,
        val giftPackageProduct: BlackProducts = BlackProducts(),
        val groupBuy: GroupBuy = GroupBuy(),
        val details: List<MyOrderDetails.ROrderDetails> = emptyList()
    ) {
        /**
         * Only remain is carried for a group-buy order in the list.
         */
        data class GroupBuy(
            val remain: Int = 0
        )
    }
}
