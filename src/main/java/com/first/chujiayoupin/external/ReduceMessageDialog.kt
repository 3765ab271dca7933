/*
 * Inflates the reduce layout and wires its controls: the confirm button runs the caller's callback
 * with the dialog as receiver, while the close area cancels it.
 */
package com.first.chujiayoupin.external

import android.content.Context
import android.support.v7.app.AppCompatDialog
import android.widget.Button
import android.widget.FrameLayout
import com.renlalix.base_lib.base.BaseView
import com.first.chujiayoupin.R
import org.jetbrains.anko.sdk25.coroutines.onClick

class ReduceMessageDialog(context: Context, val title: String, val message: String, val call: AppCompatDialog.() -> Unit): BaseView(context) {

    var dialog: AppCompatDialog? = null;

    override fun initData() {
    }

    override fun initView() {
        initContentView(R.layout.dialog_reduce_view);
        v!!.findViewById<Button>(R.id.bt_r_derstand).onClick {
            // Throws a NullPointerException if dialog is still null when the button is tapped,
            // unlike the close handler's safe call.
            call(dialog!!)
        }
        v!!.findViewById<FrameLayout>(R.id.reduce_close_dialog).onClick {
            dialog?.cancel();
        }
    }

}
