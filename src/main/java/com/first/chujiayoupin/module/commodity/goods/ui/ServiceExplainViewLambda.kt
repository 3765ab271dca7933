/*
 * Supplies a new GoodsServiceExplainView, built with the held context, on every invoke call.
 */
package com.first.chujiayoupin.module.commodity.goods.ui

import android.content.Context

class ServiceExplainViewLambda (private val context: Context): Function0<GoodsServiceExplainView> {
    override fun invoke(): GoodsServiceExplainView {
        return   GoodsServiceExplainView(context)
    }
}
