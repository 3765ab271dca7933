/*
 * Returns the order detail product info item layout resource id when invoked.
 */
package com.first.chujiayoupin.module.group.include

import com.first.chujiayoupin.R

internal object ProductInfoItemLayout : () -> Int {
  override fun invoke(): Int = R.layout.item_orderdetail_product_info
}
