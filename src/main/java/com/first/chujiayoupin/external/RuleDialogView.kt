/*
 * Fills a layout with the given title and message and makes the confirm button and the close image
 * both cancel the dialog stored in dialog.
 */
package com.first.chujiayoupin.external

import android.content.Context
import android.support.v7.app.AppCompatDialog
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.renlalix.base_lib.base.BaseView
import com.first.chujiayoupin.R
import org.jetbrains.anko.sdk25.coroutines.onClick

class RuleDialogView(context: Context, val title: String, val message: String, val call: (AppCompatDialog) -> Unit): BaseView(context) {

    /**
     * Both click handlers read this when clicked, so it can be assigned after initView; while it
     * is null, clicks do nothing.
     */
    var dialog: AppCompatDialog? = null;

    override fun initData() {
        
    }

    override fun initView() {
        initContentView(R.layout.dialog_rule_view);
        v!!.findViewById<TextView>(R.id.tv_rule_title).text = title;
        v!!.findViewById<TextView>(R.id.tv_conntext).text = message;
        v!!.findViewById<Button>(R.id.bt_understand).onClick {
            dialog?.cancel();
        }
        v!!.findViewById<ImageView>(R.id.close_dialog).onClick {
            dialog?.cancel();
        }
    }

}
