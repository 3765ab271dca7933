/*
 * Bargain list reply: the rule text and one entry per activity, with its product, stock counts and
 * specs.
 */
package com.first.chujiayoupin.model

/**
 * 砍价商品列表
 */
data class BargainInfo(
    val ruleDescription: String = "",
    val results: List<BargainInfoResults> = emptyList()
) {
    /**
     * id is the bargain activity, customId the member; state -1 has ended.
     */
    data class BargainInfoResults(
        val id: Int = 0,
        val productId: Int = 0,
        val customId: Int = 0,
        val name: String = "",
        val imgUrl: String = "",
        val price: Double = 0.0,
        val state: Int = 0,
        val canSaleStock: Int = 0,
        val totalStock: Int = 0,
        val count: Int = 0,
        val specTitle: String = "",
        val specTitle2: String = "",
        val sepList: List<Sep> = emptyList()
    ) {
        /**
         * One spec: its values for specTitle and specTitle2, its stock and its price.
         */
        data class Sep(
            val id: Int = 0,
            val specValue: String = "",
            val specValue2: String = "",
            val realStock: Int = 0,
            val price: Double = 0.0
        )
    }
}
