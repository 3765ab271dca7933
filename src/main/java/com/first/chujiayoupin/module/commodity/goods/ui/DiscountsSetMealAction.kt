/*
 * Returns a click handler that only starts the discounts set meal activity.
 */
package com.first.chujiayoupin.module.commodity.goods.ui

import android.content.Intent
import android.view.View
import kotlinx.coroutines.experimental.CoroutineScope

internal fun GoodsLeft.discountsSetMealAction(): suspend CoroutineScope.(View) -> Unit = {
    context.startActivity(Intent(context, DiscountsSetMealActivity::class.java))
}
