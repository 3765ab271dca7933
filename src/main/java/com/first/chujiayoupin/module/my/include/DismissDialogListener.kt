/*
 * Click listener that closes the Dialog handed to its constructor; every click on the attached
 * view calls dismiss on that same dialog instance.
 */
package com.first.chujiayoupin.module.my.include

import android.app.Dialog
import android.view.View

import com.first.chujiayoupin.module.my.ui.MyView

class DismissDialogListener : View.OnClickListener {

    constructor(broker: MyView, dialog: Dialog) : super() {
        this.receiver = broker
        this.dialog = dialog
    }

    private val receiver: MyView
    private val dialog: Dialog


    override fun onClick(view: View?) {
        dialog.dismiss()
    }
}
