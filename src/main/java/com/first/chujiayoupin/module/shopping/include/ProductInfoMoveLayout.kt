/*
 * Returns the item_shopping_product_info_move layout resource id each time it is invoked.
 */
package com.first.chujiayoupin.module.shopping.include

import com.first.chujiayoupin.R

private object ProductInfoMoveLayout : Function0<Int> {
    override fun invoke(): Int = R.layout.item_shopping_product_info_move
}
