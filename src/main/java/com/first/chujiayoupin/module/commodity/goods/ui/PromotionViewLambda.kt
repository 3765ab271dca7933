/*
 * Supplies a new GoodsPromotionView, built with the held context, on every invoke call.
 */
package com.first.chujiayoupin.module.commodity.goods.ui

import android.content.Context

class PromotionViewLambda (private val context: Context) : Function0<GoodsPromotionView> {
    override fun invoke(): GoodsPromotionView {
        return   GoodsPromotionView(context)
    }
}
