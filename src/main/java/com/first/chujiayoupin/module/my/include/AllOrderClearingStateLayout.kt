/*
 * Returns the order clearing-state row layout resource id whenever invoked.
 */
package com.first.chujiayoupin.module.my.include

import com.first.chujiayoupin.R

internal object AllOrderClearingStateLayout : () -> Int {
    override fun invoke(): Int = R.layout.item_order_clearing_state
}
