package com.first.simplel.model

import com.renlalix.base_lib.model.RepModel

/**
 * 购物车
 */
class ShoppingRepModel(val list: MutableList<ShoppingRepModel1>) : RepModel() {
}
