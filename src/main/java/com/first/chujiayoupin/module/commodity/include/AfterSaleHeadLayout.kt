/*
 * Returns the item_aftersale_head layout resource id when invoked.
 */
package com.first.chujiayoupin.module.commodity.include

import com.first.chujiayoupin.R

object AfterSaleHeadLayout : () -> Int {

	override fun invoke(): Int {
		return R.layout.item_aftersale_head
	}
}
