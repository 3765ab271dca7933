package com.first.chujiayoupin.model

/**
 * 商品列表查询, changed in place by the list screens. The secondary constructors take the names
 * the home screens pass: a product module's title and id, or a category's name with its id or
 * child id.
 */
data class RSearchRequstModel(
    var keywords: String = "",
    var categoryId: String = "",
    var childCategoryId: String = "",
    var brandId: String = "",
    var brandIdIn: List<Int> = emptyList(),
    var productModuleId: String = "",
    var subjectActivityId: Int = 0,
    var cates: String = "",
    var orderString: String = "",
    var skip: Int = 0,
    var take: Int = 0
) {
    constructor(title: String, subCateId: String) : this(keywords = title, productModuleId = subCateId)

    constructor(categoryName: String, categoryId: String = "", additional: String = "") :
            this(keywords = categoryName, categoryId = categoryId, childCategoryId = additional)
}
