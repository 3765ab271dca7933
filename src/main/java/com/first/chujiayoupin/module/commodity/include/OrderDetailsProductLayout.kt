/*
 * Gives the layout resource for the order details product section as a lambda.
 */
package com.first.chujiayoupin.module.commodity.include

import com.first.chujiayoupin.R

internal val orderDetailsProductLayout = {
    R.layout.order_details_product
}
