/*
 * Returns a click handler that fills the promotion popup with the model's activities and shows it;
 * close dismisses it.
 */
package com.first.chujiayoupin.module.commodity.goods.ui

import android.view.View
import com.first.chujiayoupin.module.commodity.goods.ui.showPop
import kotlinx.coroutines.experimental.CoroutineScope

internal fun GoodsLeft.promotionPopupAction(): suspend CoroutineScope.(View) -> Unit {
    return {
        // model!! throws if no model is loaded when this runs.
        this@promotionPopupAction.showPop(promotionView.setModel(model!!.activities)).apply { promotionView.close { dismiss() } }
    }

}
