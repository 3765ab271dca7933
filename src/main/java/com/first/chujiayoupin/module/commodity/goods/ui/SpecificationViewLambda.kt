/*
 * Supplies a new GoodsSpecificationView, built with the held context, on every invoke call.
 */
package com.first.chujiayoupin.module.commodity.goods.ui

import android.content.Context

class SpecificationViewLambda (private val context: Context): Function0<GoodsSpecificationView>{
    override fun invoke(): GoodsSpecificationView {
        return   GoodsSpecificationView(context)
    }
}
