/*
 * Goods details reply, with a default for every field. getPrice and getGroupPrice look up a spec
 * in product.specs by id and format its price to two decimals. Without a match they fall back to
 * the top-level strings: specs holding id "7" at 12.5 give getPrice("7") = "12.50", while
 * getPrice("8") returns price as it came. The upper-case properties only read the fields of the
 * same name.
 */
package com.first.chujiayoupin.model

/**
 * 商品详情 (also the help-for-free and group-buy detail replies). The prices shown as they come
 * are strings; IsMember and STDesc/sTDesc are spellings some readers use.
 */
data class GoodsDetails(
    val product: RepProduct = RepProduct(),
    val activities: List<RepActivities> = emptyList(),
    val promotionList: List<RepActivities>? = null,
    val productTotalCount: Int = 0,
    val serviceDescriptions: MutableList<RepServiceDescriptions> = mutableListOf(),
    var cartNum: Int = 0,
    var favorite: Boolean = false,
    val isMember: Boolean = false,
    val isMarketPrice: Boolean = false,
    val price: String = "",
    val minPrice: String = "",
    val maxPrice: String = "",
    val marketPrice: String = "",
    val minMarketPrice: String = "",
    val memberPrice: String = "",
    val groupPrice: String = "",
    val postMoney: Double = 0.0,
    val postAddress: String = "",
    //运费说明
    val STDesc: String = "",
    val kfUrl: String = "",
    val shareLink: String = "",
    val shareUrl: String = "",
    val shareImgUrl: String = "",
    val remarks: String = "",
    val spikeId: Int = 0,
    val spikeEnds: Long = 0L,
    //助力: 0 进行中
    val state: Int = 0,
    val timer: Long = 0L,
    val customId: Int = 0,
    val customHelpId: Int = 0,
    val activityHelpRules: String = ""
) {
    /**
     * The getter is getIsMember, which does not clash with isMember's getter isMember().
     */
    val IsMember: Boolean
        get() = isMember
    val sTDesc: String
        /**
         * JvmName is needed because sTDesc's default getter, getSTDesc, is the same as STDesc's.
         */
        @JvmName("getSTDescAlias") get() = STDesc

    /**
     * The price of the spec with this id, e.g. "12.50"; without a matching spec the goods' price.
     */
    fun getPrice(id: String? = null): String =
        product.specs.firstOrNull { it.id == id }?.let { "%.2f".format(it.price) } ?: price

    /**
     * As getPrice, for the group-buy price.
     */
    fun getGroupPrice(id: String? = null): String =
        product.specs.firstOrNull { it.id == id }?.let { "%.2f".format(it.groupBuyPrice) } ?: groupPrice

    /**
     * Here price is a number; the formatted strings come from GoodsDetails or from getPrice.
     */
    data class RepProduct(
        val id: String = "",
        val productId: String = "",
        val name: String = "",
        val description: String = "",
        val detail: String = "",
        val imgUrl: String = "",
        val imgUrls: List<String> = emptyList(),
        val price: Double = 0.0,
        val priceTags: List<String> = emptyList(),
        val totalStock: Int = 0,
        val limitCount: Int = 0,
        val isDisplay: Boolean = true,
        val commentPercent: Double = 0.0,
        val sellRate: Double = 0.0,
        val specTitle: String = "",
        val specTitle2: String = "",
        val specs: List<RepSpec> = emptyList(),
        val sellingPoints: List<SellingPointsList> = emptyList(),
        val paramConfigs: ParamConfigs = ParamConfigs()
    ) {
        /**
         * Alias for isDisplay; its getter getIsDisplay clashes with nothing.
         */
        val IsDisplay: Boolean
            get() = isDisplay

        /**
         * One spec combination of the one or two spec titles; getPrice and getGroupPrice read
         * price and groupBuyPrice from the spec whose id matches.
         */
        data class RepSpec(
            val id: String = "",
            val imgUrl: String = "",
            val specValue: String = "",
            val specValue2: String = "",
            val realStock: Int = 0,
            val price: Double = 0.0,
            val groupBuyPrice: Double = 0.0,
            val marketPrice: Double = 0.0
        )

        /**
         * customParams lists the goods' parameter lines.
         */
        data class ParamConfigs(
            val customParams: List<String> = emptyList()
        )
    }

    /**
     * One activity or promotion of the goods, as a type name plus its detail text.
     */
    data class RepActivities(
        val typeName: String = "",
        val activityDetail: String = ""
    )

    /**
     * A service item name together with its description text.
     */
    data class RepServiceDescriptions(
        val serviceItems: String = "",
        val servicedescription: String = ""
    )

    /**
     * A selling point as an image plus a description.
     */
    data class SellingPointsList(
        val imgUrl: String = "",
        val description: String = ""
    )
}
