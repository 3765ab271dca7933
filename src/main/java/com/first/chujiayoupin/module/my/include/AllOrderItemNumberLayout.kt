/*
 * Returns the order number row layout resource id whenever invoked.
 */
package com.first.chujiayoupin.module.my.include

import com.first.chujiayoupin.R

internal object AllOrderItemNumberLayout : () -> Int {
    override fun invoke(): Int = R.layout.item_order_number
}
