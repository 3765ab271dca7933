/*
 * Factory that returns a new GoodsFreightView built on the stored context each time it is invoked.
 */
package com.first.chujiayoupin.module.commodity.goods.ui

import android.content.Context

class FreightExplainViewFactory(private val context: Context) : () -> GoodsFreightView {
    override fun invoke(): GoodsFreightView  = GoodsFreightView(context)
}
