package com.first.chujiayoupin.module.commodity.goods.ui

import android.view.View

import com.first.chujiayoupin.module.commodity.goods.ui.showPop

import kotlinx.coroutines.experimental.CoroutineScope

// Shows the service explanation in a popup that its close button dismisses.
fun ShowServiceExplainAction(left: GoodsLeft): suspend CoroutineScope.(View?) -> Unit = {
    val popup = left.showPop(left.serviceExplainView)
    left.serviceExplainView.close {
        // Dismisses this call's popup; the shared serviceExplainView gets its close handler on
        // every call.
        popup.dismiss()
    }
}
