/*
 * Returns the item_not_data layout resource id when called as a function with no arguments.
 */
package com.first.chujiayoupin.module.commodity.ui

import com.first.chujiayoupin.R

internal object NotDataItemLayout : (() -> Int) {
    override fun invoke(): Int {
        return R.layout.item_not_data
    }
}
