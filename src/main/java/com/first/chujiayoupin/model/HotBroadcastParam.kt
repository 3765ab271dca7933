package com.first.chujiayoupin.model

/**
 * 热门直播获取购物车列表参数
 */
data class HotBroadcastParam(
    var venueId: Int = 0,//直播间Id
    var TagId: Int = 0,//标签id
    var keywords: String = "",
    var take: Int = 0,
    var skip: Int = 0
)
