package com.first.chujiayoupin.model

import com.renlalix.base_lib.model.BModel

/**
 * Extends BModel; Categories and Brands default to empty lists, not null.
 */
data class ProductCategoryListResponse(
    val Categories: List<TinyProductCategory> = emptyList(),
    val Brands: List<TinyProductBrand> = emptyList()
) : BModel()
