package com.first.chujiayoupin.model

/**
 * Total has no default and must always be supplied. Offset falls back to 0 and Results to an empty
 * list.
 */
data class HotBroadCastProduct(
    val Offset: Int = 0,
    val Total: Int,
    val Results: List<HotBroadCastProduct.HotBroadCastProduct_2> = listOf(),
) {

    /**
     * Every field has a default, so this can be built with no arguments. Data-class equals,
     * hashCode and copy still cover all fields; only toString is replaced.
     */
    data class HotBroadCastProduct_2(
        val ImgUrls: List<String> = listOf(),
        val ImgUrl: String = "",
        val CanSaleStock: Int = 0,
        val MarketPrice: Double = 0.0,
        val SalePrice: Double = 0.0,
        val Name: String = "",
        val EndTime: String = "",
        val SpecText: String = "",
        val SpecTitle: String = "",
        val IsBroadCasted: Boolean = false,
        val ShareUrl: String = "",
        val Specs: List<TinyProductSpec> = listOf(),
        val VenueId: Int = 0,
        val ProductId: Int = 0,
        val Price: Double = 0.0,
        val Sort: Int = 0,
        val IsDisplay: Boolean = false,
        val Id: Int = 0,
        val AddTime: String = "",
        val Delstatus: Boolean = false,
    ) {
        // The string form uses the name "HotBroadCastProduct" rather than this class's own name
        override fun toString(): String =
            "HotBroadCastProduct(ImgUrls=$ImgUrls, ImgUrl=$ImgUrl, CanSaleStock=$CanSaleStock" +
                ", MarketPrice=$MarketPrice, SalePrice=$SalePrice, Name=$Name, EndTime=" +
                "$EndTime, SpecText=$SpecText, SpecTitle=$SpecTitle, IsBroadCasted=" +
                "$IsBroadCasted, ShareUrl=$ShareUrl, Specs=$Specs, VenueId=$VenueId" +
                ", ProductId=$ProductId, Price=$Price, Sort=$Sort, IsDisplay=$IsDisplay" +
                ", Id=$Id, AddTime=$AddTime, Delstatus=$Delstatus)"
    }

    /**
     * ImgUrl is the only field without a default, so every spec must be given one. Prices and
     * stock left out read as zero.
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
        val GroupBuyPrice: Double = 0.0,
    )
}
