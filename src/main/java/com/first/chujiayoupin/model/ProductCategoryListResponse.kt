package com.first.chujiayoupin.model

import com.renlalix.base_lib.model.BModel

/**
 * Extends BModel; categories and brands default to empty lists, not null.
 */
data class ProductCategoryListResponse(
    val categories: List<TinyProductCategory> = emptyList(),
    val brands: List<TinyProductBrand> = emptyList()
) : BModel()
