/*
 * Returns the layout_aftersale_image layout resource id when invoked.
 */
package com.first.chujiayoupin.module.commodity.include

import com.first.chujiayoupin.R

object AfterSaleImageLayout : () -> Int {

	override fun invoke(): Int {
		return R.layout.layout_aftersale_image
	}
}
