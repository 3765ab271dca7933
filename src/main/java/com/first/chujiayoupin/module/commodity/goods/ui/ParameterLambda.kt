/*
 * Supplies a new GoodSpecParameter, built with the held context, on every invoke call.
 */
package com.first.chujiayoupin.module.commodity.goods.ui

import android.content.Context

class ParameterLambda (private val context: Context) : Function0<GoodSpecParameter> {
    override fun invoke(): GoodSpecParameter {
        return  GoodSpecParameter(context)
    }
}
