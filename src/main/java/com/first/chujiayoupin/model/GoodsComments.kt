package com.first.chujiayoupin.model

/**
 * Every property has a default, so a no-argument constructor exists; Comments starts empty and
 * mutable.
 */
data class GoodsComments(val OrderNo: String = "",
                         val Comments: MutableList<RepComments> = mutableListOf()
){
    public data class RepComments(
            var ProductId: String = "",
            var DPStar: Int = 0,
            var DPContent: String = "",
            var ImgUrls: MutableList<String> = mutableListOf(),
            var Spec: String = "")
}
