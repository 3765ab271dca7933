package com.first.chujiayoupin.model

/**
 * Every property has a default, so a no-argument constructor exists; comments starts empty and
 * mutable.
 */
data class GoodsComments(val OrderNo: String = "",
                         val comments: MutableList<RepComments> = mutableListOf()
){
    public data class RepComments(
            var productId: String = "",
            var dpStar: Int = 0,
            var dpContent: String = "",
            var imgUrls: MutableList<String> = mutableListOf(),
            var spec: String = "")
}
