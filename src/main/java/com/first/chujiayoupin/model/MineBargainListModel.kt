/*
 * Lists the member's bargains. Each Result carries the product, prices, state, timer, stock and
 * the spec choices for ordering.
 */
package com.first.chujiayoupin.model

/**
 * 我的砍价; Price is the spelling one reader uses.
 */
data class MineBargainListModel(
    val results: List<Result> = emptyList()
) {
    /**
     * orderNo is the only nullable field in this row, so it needs a null check before use.
     */
    data class Result(
        val id: Int = 0,
        val activityBargainId: Int = 0,
        val productId: Int = 0,
        val customerId: Int = 0,
        val orderNo: String? = null,
        val name: String = "",
        val imgUrl: String = "",
        val price: Double = 0.0,
        val cutPirce: Double = 0.0,
        //0 砍价中 1 成功 2 失败
        val state: Int = 0,
        val timer: Long = 0L,
        val canSaleStock: Int = 0,
        val specTitle: String = "",
        val specTitle2: String = "",
        val sepList: List<Sep> = emptyList()
    ) {
        /**
         * price and Price would both compile to getPrice, and JvmName renames this getter to
         * getPriceAlias so the JVM signatures stay distinct.
         */
        val Price: Double
            @JvmName("getPriceAlias") get() = price

        /**
         * isSelect is a var, so a spec picker can mark the chosen Sep on the instance itself.
         */
        data class Sep(
            val id: Int = 0,
            val specValue: String = "",
            val specValue2: String = "",
            val realStock: Int = 0,
            var isSelect: Boolean = false
        )
    }
}
