/*
 * Returns the item_sale_product layout resource ID when invoked, acting as a no-argument function
 * object.
 */
package com.first.chujiayoupin.module.home.ui

import com.first.chujiayoupin.R

object ItemSaleProductLayout : () -> Int {
    override fun invoke(): Int = R.layout.item_sale_product
}
