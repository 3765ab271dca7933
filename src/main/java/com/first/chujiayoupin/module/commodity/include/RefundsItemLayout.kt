package com.first.chujiayoupin.module.commodity.include

import com.first.chujiayoupin.R

object RefundsItemLayout : () -> Int {

	/**
	 * Supplies the refunds row layout resource id as a function value.
	 */
	override fun invoke(): Int {
		return R.layout.item_refunds
	}
}
