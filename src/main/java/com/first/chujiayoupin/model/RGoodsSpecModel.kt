/*
 * Holds a list of Spec entries, each pairing an Id, image URL and two spec values with a string
 * RealStock and three integer prices.
 */
package com.first.chujiayoupin.model

data class RGoodsSpecModel(
    val Specs: List<Spec> = emptyList()
) {
    data class Spec(
        val Id: String = "",
        val ImgUrl: String = "",
        val SpecValue: String = "",
        val SpecValue2: String = "",
        //库存
        val RealStock: String = "",
        val Price: Int = 0,
        val SpikePrice: Int = 0,
        val MarketPrice: Int = 0
    )
}
