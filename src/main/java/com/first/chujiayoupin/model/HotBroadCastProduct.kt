/*
 * Holds one page of product entries: a result list with an offset and a total, where each entry
 * carries its own list of spec variants. Every field except total and a spec's ImgUrl has a
 * default, so those two must be supplied and any other missing value falls back to zero, false, an
 * empty string or an empty list.
 */
package com.first.chujiayoupin.model

/**
 * total has no default and must always be supplied. Offset falls back to 0 and results to an empty
 * list.
 */
data class HotBroadCastProduct(
    val Offset: Int = 0,
    val total: Int,
    val results: List<HotBroadCastProduct.HotBroadCastProduct_2> = listOf()
) {

    /**
     * A single product entry. Its toString keeps the data-class property values but capitalizes
     * several labels, so imgUrls prints as ImgUrls and salePrice as SalePrice.
     */
    data class HotBroadCastProduct_2(
        val imgUrls: List<String> = listOf(),
        val imgUrl: String = "",
        val CanSaleStock: Int = 0,
        val marketPrice: Double = 0.0,
        val salePrice: Double = 0.0,
        val name: String = "",
        val endTime: String = "",
        val specText: String = "",
        val SpecTitle: String = "",
        val IsBroadCasted: Boolean = false,
        val shareUrl: String = "",
        val Specs: List<TinyProductSpec> = listOf(),
        val VenueId: Int = 0,
        val productId: Int = 0,
        val price: Double = 0.0,
        val Sort: Int = 0,
        val isDisplay: Boolean = false,
        val Id: Int = 0,
        val AddTime: String = "",
        val Delstatus: Boolean = false
    ) {
        // The string form uses the name "HotBroadCastProduct" rather than this class's own name
        override fun toString(): String =
            "HotBroadCastProduct(ImgUrls=$imgUrls, ImgUrl=$imgUrl, CanSaleStock=$CanSaleStock" +
                ", MarketPrice=$marketPrice, SalePrice=$salePrice, Name=$name, EndTime=" +
                "$endTime, SpecText=$specText, SpecTitle=$SpecTitle, IsBroadCasted=" +
                "$IsBroadCasted, ShareUrl=$shareUrl, Specs=$Specs, VenueId=$VenueId" +
                ", ProductId=$productId, Price=$price, Sort=$Sort, IsDisplay=$isDisplay" +
                ", Id=$Id, AddTime=$AddTime, Delstatus=$Delstatus)"
    }

    /**
     * A spec variant of a product, with its own stock and prices. Each price defaults to 0.0.
     */
    data class TinyProductSpec(
        val Id: Int = 0,
        val ImgUrl: String,
        val SpecValue: String = "",
        val SpecValue2: String = "",
        val RealStock: Int = 0,
        val Price: Double = 0.0,
        val SpikePrice: Double = 0.0,
        val MarketPrice: Double = 0.0,
        val AreaPrice: Double = 0.0,
        val GroupBuyPrice: Double = 0.0
    )
}
