/*
 * Closes the help-goods detail activity when the top close button is clicked.
 */
package com.first.chujiayoupin.module.home.include

import android.view.View
import com.first.chujiayoupin.module.home.ui.HelpGoodsDetailActivity

fun HelpGoodsDetailActivity.initTopClose(view: View) {
    finish()
}
