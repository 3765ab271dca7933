/*
 * Factory that returns a new GoodsAddressesView built on the stored context each time it is
 * invoked.
 */
package com.first.chujiayoupin.module.commodity.goods.ui

import android.content.Context

class AddressesViewFactory(private val context: Context) : () -> GoodsAddressesView {
    override fun invoke() = GoodsAddressesView(context)
}
