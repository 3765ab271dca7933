package com.first.chujiayoupin.model

import com.renlalix.base_lib.model.RepModel

// 商品分类信息
data class CategoriesRData(
    val result:ProductCategoryListResponse
):RepModel()
