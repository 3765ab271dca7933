/*
 * Returns the item_aftersale_product layout resource id when invoked.
 */
package com.first.chujiayoupin.module.commodity.include

import com.first.chujiayoupin.R

object AfterSaleProductLayout : () -> Int {

	override fun invoke(): Int {
		return R.layout.item_aftersale_product
	}
}
