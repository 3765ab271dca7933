/*
 * Gives the layout resource for the order details payment section as a lambda.
 */
package com.first.chujiayoupin.module.commodity.include

import com.first.chujiayoupin.R

internal val orderPaymentLayout = {
    R.layout.order_details_payment
}
