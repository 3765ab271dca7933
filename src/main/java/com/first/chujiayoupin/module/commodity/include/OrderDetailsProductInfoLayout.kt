/*
 * Gives the layout resource for an order detail product info item as a lambda.
 */
package com.first.chujiayoupin.module.commodity.include

import com.first.chujiayoupin.R

internal val orderDetailsProductInfoLayout = {
    R.layout.item_orderdetail_product_info
}
