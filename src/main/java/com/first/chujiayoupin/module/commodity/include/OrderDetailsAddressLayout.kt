/*
 * Gives the layout resource for the order details address section as a lambda.
 */
package com.first.chujiayoupin.module.commodity.include

import com.first.chujiayoupin.R

internal val orderAddressLayout = {
    R.layout.order_details_address
}
