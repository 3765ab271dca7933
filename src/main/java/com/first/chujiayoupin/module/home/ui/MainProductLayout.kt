package com.first.chujiayoupin.module.home.ui

import com.first.chujiayoupin.R

/**
 * Supplies the item_product layout id; MainProductsInflater inflates from a new instance.
 */
class MainProductLayout : () -> Int {
    override fun invoke(): Int = R.layout.item_product
}
