package com.first.chujiayoupin.model

/**
 * 0元购商品详情: Id is the product, HelpId the help activity.
 */
data class HelpGoodsDetailRecord(
    val Id: Int = 0,
    val HelpId: Int = 0
)
