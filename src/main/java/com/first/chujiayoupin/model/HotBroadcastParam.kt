package com.first.chujiayoupin.model

/**
 * 热门直播获取购物车列表参数
 */
data class HotBroadcastParam(
    var VenueId: Int = 0,//直播间Id
    var TagId: Int = 0,//标签id
    var Keywords: String = "",
    var Take: Int = 0,
    var Skip: Int = 0,
)
