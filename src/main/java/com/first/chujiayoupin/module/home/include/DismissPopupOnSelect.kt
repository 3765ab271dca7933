/*
 * Dismisses the wrapped popup when invoked, ignoring the passed integer.
 */
package com.first.chujiayoupin.module.home.include

import android.widget.PopupWindow

internal class DismissPopupOnSelect(private val dialog: PopupWindow) : (Int) -> Unit {
    override fun invoke(dec: Int) {
        dialog.dismiss()
    }
}
