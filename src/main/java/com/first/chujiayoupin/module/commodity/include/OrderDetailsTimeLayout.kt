/*
 * Gives the layout resource for the order details time section as a lambda.
 */
package com.first.chujiayoupin.module.commodity.include

import com.first.chujiayoupin.R

internal val orderTimeLayout = {
    R.layout.order_details_time
}
