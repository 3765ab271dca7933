/*
 * Returns the item_shopping_itemhead layout resource id each time it is invoked.
 */
package com.first.chujiayoupin.module.shopping.include

import com.first.chujiayoupin.R

private object ItemHeadLayout : Function0<Int> {
    override fun invoke(): Int = R.layout.item_shopping_itemhead
}
