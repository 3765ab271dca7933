package com.first.chujiayoupin.model

import com.renlalix.base_lib.model.BModel

/**
 * A category with its children (the children carry none).
 */
data class TinyProductCategory(
    val id: Int = 0,
    val categoryName: String = "",
    val picUrl: String = "",
    val posterImgUrl: String = "",
    val childs: List<TinyProductCategory> = emptyList()
) : BModel()
