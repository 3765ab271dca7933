/*
 * Builds a two-button prompt dialog body with a title, a message and custom button labels. The
 * left button closes the dialog, and leftStr decides whether it is shown. The right button hands
 * the dialog to call, which runs as an extension on it, so closing the dialog on confirm is left
 * to call.
 */
package com.first.chujiayoupin.external

import android.content.Context
import android.support.v7.app.AppCompatDialog
import android.widget.Button
import android.widget.TextView
import com.renlalix.base_lib.base.BaseView
import com.renlalix.base_lib.util.isNotNull
import com.renlalix.base_lib.view.setShow
import com.first.chujiayoupin.R
import org.jetbrains.anko.sdk25.coroutines.onClick

class HintDialogView(context: Context, val title: String, val message: String, val leftStr: String = "取消", val rightStr: String = "确定", val call: AppCompatDialog.() -> Unit) : BaseView(context) {
    var dialog : AppCompatDialog? = null

    override fun initData() {
    }

    override fun initView() {
        initContentView(R.layout.view_dialog)
        v?.findViewById<TextView>(R.id.tv_dialog_title)?.text = title
        v?.findViewById<TextView>(R.id.tv_dialog_msg)?.text = message
        v?.findViewById<Button>(R.id.btn_dialog_cancel)?.text = leftStr
        v?.findViewById<Button>(R.id.btn_dialog_sure)?.text = rightStr
        v?.findViewById<Button>(R.id.btn_dialog_cancel)?.setShow(leftStr.isNotNull())
        v?.findViewById<Button>(R.id.btn_dialog_cancel)?.onClick {
            this@HintDialogView.dialog?.cancel()
        }
        v?.findViewById<Button>(R.id.btn_dialog_sure)?.onClick {
            // dialog must be assigned before the confirm button is tapped, because it is passed
            // with a non-null assertion.
            call(dialog!!)
        }
    }

}
