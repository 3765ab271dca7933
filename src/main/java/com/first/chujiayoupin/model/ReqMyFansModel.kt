/*
 * Request data holding FansType, Id and a search keyword.
 */
package com.first.chujiayoupin.model

/**
 * Defaults are FansType 1, with Id and Search empty.
 */
data class ReqMyFansModel(
        val FansType: Int =1,
        val Id: String = "",
        val Search: String = "" //搜索关键字
)
