package com.first.chujiayoupin.model

/**
 * 确认或提交订单. Buying one spec passes specId and num; buying from the cart passes neither.
 * groupId and groupBuyId pick a group buy to open or join. The secondary constructors take the
 * names the group-buy and free-goods screens pass; SpecId and Num are spellings some readers use.
 */
data class ROrderConfirm(
    var specId: String? = null,
    var num: String = "1",
    val shopNo: String = "",
    val soikeid: String = "",
    val giftid: String = "",
    val groupId: Int = 0,
    val groupBuyId: Int = 0,
    val spuId: String = "",
    var addressId: String = "",
    var couponId: String = ""
) {
    constructor(specId: String?, num: String, shopNo: String, soikeid: String, giftid: String, changeId: Int, gpId: Int = 0) :
            this(specId, num, shopNo, soikeid, giftid, groupId = changeId, groupBuyId = gpId)

    constructor(schemeproductid: String, num: String, shopid: String, soikeid: String, giftid: String) :
            this(schemeproductid, num, shopid, soikeid, giftid, 0)

    val SpecId: String?
        @JvmName("getSpecIdAlias") get() = specId
    val Num: String
        @JvmName("getNumAlias") get() = num
    val gActivityId: Int
        get() = groupId
}
