/*
 * An Int callback that ignores the position it is given and dismisses the wrapped PopupWindow.
 */
package com.first.chujiayoupin.module.shopping.include

import android.widget.PopupWindow

private class PopupDismissAction(private val dialog: PopupWindow) : (Int) -> Unit {
    override fun invoke(position: Int) = dialog.dismiss()
}
