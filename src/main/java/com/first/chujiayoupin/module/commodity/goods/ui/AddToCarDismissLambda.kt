/*
 * Callback that takes an int, first dismisses the popup window, then passes that value to carCall.
 */
package com.first.chujiayoupin.module.commodity.goods.ui

import android.widget.PopupWindow

class AddToCarDismissLambda(private val window: PopupWindow, private val left: GoodsLeft) : (Int) -> Unit {
    override fun invoke(it: Int) {
        window.dismiss()
        left.carCall(it)
    }
}
