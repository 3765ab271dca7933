/*
 * Builds a suspending handler that ignores its optional View argument and only dismisses the given
 * popup.
 */
package com.first.chujiayoupin.module.commodity.goods.ui

import android.view.View
import android.widget.PopupWindow

import kotlinx.coroutines.experimental.CoroutineScope

fun DismissPopupAction(popup: PopupWindow): suspend CoroutineScope.(View?) -> Unit = {
    popup.dismiss()
}
