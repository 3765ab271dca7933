package com.first.chujiayoupin.module.commodity.goods.ui

import android.view.View

import com.first.chujiayoupin.module.commodity.goods.ui.showPop

import kotlinx.coroutines.experimental.CoroutineScope

// Shows the parameter view in a popup that both its close and complete buttons dismiss.
fun ShowParameterAction(left: GoodsLeft): suspend CoroutineScope.(View?) -> Unit = {
    val popup = left.showPop(left.parameter)
    left.parameter.close {
        // Both handlers capture this call's popup, so either button closes it.
        popup.dismiss()
    }
    left.parameter.close_complete {
        // Second way out, same dismissal.
        popup.dismiss()
    }
}
