/*
 * Supplies the item_goods_spec layout id from a no-argument function.
 */
package com.first.chujiayoupin.module.home.include

import com.first.chujiayoupin.R

val GoodsSpecsFreeItem2Layout: () -> Int = { R.layout.item_goods_spec }
