package com.first.chujiayoupin.module.commodity.include

import com.first.chujiayoupin.R

object SupportRecordLayout : () -> Int {

	/**
	 * Supplies the layout resource id of one after-sale record row as a function value.
	 */
	override fun invoke(): Int {
		return R.layout.item_aftersale_record
	}
}
