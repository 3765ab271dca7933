/*
 * Click listener that only dismisses the held dialog; the clicked view is never read.
 */
package com.first.chujiayoupin.module.commodity.goods.ui

import android.app.Dialog
import android.view.View

class ShowImageDismissListener (private val dialog: Dialog): View.OnClickListener{
     override fun onClick(view: View?) {
                dialog.dismiss()
        }
}
