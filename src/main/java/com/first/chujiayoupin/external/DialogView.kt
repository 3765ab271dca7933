/*
 * Builds a confirm-receipt dialog body: initView inflates the layout, shows info and wires two
 * buttons. Cancel only closes the dialog. Confirm posts a confirm-receipt request for orderNo and,
 * in the request's callback, closes the dialog and runs call.
 */
package com.first.chujiayoupin.external

import android.content.Context
import android.support.v7.app.AppCompatDialog
import android.widget.Button
import android.widget.TextView
import com.renlalix.base_lib.base.BaseView
import com.renlalix.base_lib.net.call
import com.renlalix.base_lib.net.load
import com.first.chujiayoupin.R
import com.first.chujiayoupin.model.RConfirmReceipt
import com.first.chujiayoupin.service.ConnectApi
import org.jetbrains.anko.sdk25.coroutines.onClick

class DialogView(context: Context, var info: String, OrderNo: String, val call: () -> Unit = {}) : BaseView(context) {
    // Read when confirm is tapped, so a later change still changes the request.
    var orderNo: String = OrderNo
    // Set by whoever shows the dialog; while it is null, the cancel calls do nothing.
    var dialog: AppCompatDialog? = null
    override fun initData() {
    }

    override fun initView() {
        initContentView(R.layout.view_dialog)
        v?.findViewById<TextView>(R.id.tv_dialog_msg)?.text = info
        v?.findViewById<Button>(R.id.btn_dialog_cancel)?.onClick {
            this@DialogView.dialog?.cancel()
        }
        // Confirms receipt of the order, then closes the dialog and notifies the caller
        v?.findViewById<Button>(R.id.btn_dialog_sure)?.onClick {
            call(load(ConnectApi::class.java).confirmReceipt(RConfirmReceipt(orderNo))){
                dialog?.cancel()
                call()
            }
        }

    }

}
