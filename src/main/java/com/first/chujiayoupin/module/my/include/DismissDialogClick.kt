/*
 * Click listener that dismisses the dialog it was built with, whatever view was clicked.
 */
package com.first.chujiayoupin.module.my.include

import android.app.Dialog
import android.view.View
import com.first.chujiayoupin.module.my.ui.MyView

class DismissDialogClick(private val receiver: MyView,private val dialog: Dialog):View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
