/*
 * Gives the layout resource for the order details already-goods section as a lambda.
 */
package com.first.chujiayoupin.module.commodity.include

import com.first.chujiayoupin.R

internal val orderAlreadyGoodsResLayout = {
    R.layout.order_details_already_goods
}
