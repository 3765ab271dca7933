/*
 * Returns the home_sale_product layout resource ID when invoked, acting as a no-argument function
 * object.
 */
package com.first.chujiayoupin.module.home.ui

import com.first.chujiayoupin.R

object HomeSaleProductLayout : () -> Int {
    override fun invoke(): Int = R.layout.home_sale_product
}
