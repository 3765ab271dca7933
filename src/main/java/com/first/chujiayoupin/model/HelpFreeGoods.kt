package com.first.chujiayoupin.model

/**
 * 0元购 (助力免费领) list. A HActivityHelpList is also built by the screens to open the spec
 * popup, in the positional order of its constructor.
 */
data class HelpFreeGoods(
    val total: Int = 0,
    val activityHelpRules: String = "",
    val activityHelpList: List<HActivityHelpList> = emptyList()
) {
    data class HActivityHelpList(
        val id: Int = 0,
        val productId: Int = 0,
        val imgUrl: String = "",
        val name: String = "",
        //0 已结束
        val state: Int = 0,
        val specTitle: String = "",
        val specTitle2: String = "",
        val totalStock: Int = 0,
        val canSaleStock: Int = 0,
        val giveAmount: Int = 0,
        val price: Double = 0.0,
        val marketPrice: Double = 0.0,
        val helpPrice: Double = 0.0,
        val sepList: List<HSepList> = emptyList(),
        val timer: Long = 0L,
        val customId: Int = 0,
        val customHelpId: Int = 0,
        val helpAmount: Int = 0,
        val shareImgUrl: String = ""
    ) {
        data class HSepList(
            var id: Int = 0,
            var specValue: String = "",
            var specValue2: String = "",
            var realStock: Int = 0,
            var price: Double = 0.0,
            var marketPrice: Double = 0.0
        )
    }
}
