/*
 * Supplies a new ReplaceView, which needs no context, on every invoke call.
 */
package com.first.chujiayoupin.module.commodity.goods.ui

import com.first.chujiayoupin.module.main.ReplaceView

class ReplaceViewLambda  : Function0<ReplaceView> {
    override fun invoke(): ReplaceView {
        return ReplaceView()
    }
}
