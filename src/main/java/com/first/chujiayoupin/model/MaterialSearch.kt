package com.first.chujiayoupin.model

/**
 * 素材搜索
 */
data class MaterialSearch(
    var keyword: String = "",
    var skip: Int = 0,
    var take: Int = 0
)
