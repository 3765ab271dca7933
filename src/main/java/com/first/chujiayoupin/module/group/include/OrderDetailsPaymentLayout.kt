/*
 * Returns the order details payment layout resource id when invoked as a function.
 */
package com.first.chujiayoupin.module.group.include

import com.first.chujiayoupin.R

internal object OrderDetailsPaymentLayout : () -> Int {
  override fun invoke(): Int = R.layout.order_details_payment
}
