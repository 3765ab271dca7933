package com.first.chujiayoupin.model

/**
 * 编辑或发布文章: title and content go Base64 encoded, filled in by the writer screen.
 */
data class ArticleEdit(
    var id: Int = 0,
    var grassTitle: String = "",
    var grassContent: String = "",
    var imgUrls: MutableList<String> = mutableListOf(),
    var productIds: MutableList<Int> = mutableListOf()
)
