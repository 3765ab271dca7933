/*
 * Returns the order product info row layout resource id whenever invoked.
 */
package com.first.chujiayoupin.module.my.include

import com.first.chujiayoupin.R

internal object AllOrderProductInfoLayout : () -> Int {
    override fun invoke(): Int = R.layout.item_order_product_info
}
