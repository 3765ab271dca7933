/*
 * Closes the held popup, then passes the chosen position to carCall on GoodsLeft.
 */
package com.first.chujiayoupin.module.commodity.goods.ui

import android.widget.PopupWindow

class SelectSpecLambda (private val window :PopupWindow,private val left: GoodsLeft) : Function1<Int, Unit> {
    override fun invoke(position: Int) {
        window.dismiss()
        left. carCall(position)
    }
}
