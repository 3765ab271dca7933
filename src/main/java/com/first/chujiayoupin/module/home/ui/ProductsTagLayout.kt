/*
 * Returns the products_tag layout resource id whenever it is invoked.
 */
package com.first.chujiayoupin.module.home.ui

import com.first.chujiayoupin.R

/*
* tag layout, home page
* */
object ProductsTagLayout : () -> Int{
    override fun invoke(): Int {
        return R.layout.products_tag
    }
}
