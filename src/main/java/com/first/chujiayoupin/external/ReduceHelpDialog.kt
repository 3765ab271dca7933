/*
 * Fills a thank-you dialog shown to a bargain helper: initView inflates its layout and writes a
 * styled sentence into tv_reduce_price.
 */
package com.first.chujiayoupin.external

import android.content.Context
import android.support.v7.app.AppCompatDialog
import android.widget.TextView

import com.renlalix.base_lib.base.BaseView
import com.renlalix.base_lib.external.TextStorage
import com.first.chujiayoupin.R

class ReduceHelpDialog (context: Context, val title:String, val message:String, val call :(AppCompatDialog)->Unit): BaseView(context){
    var dialog: AppCompatDialog?=null

    override fun initData() {
    }

    override fun initView() {
        initContentView(R.layout.dialog_reduce_helep_view)
        // The amount is the fixed text 15.2, passed with 28 and #ec7676, unlike the plain pieces
        // before and after it.
        v!!.findViewById<TextView>(R.id.tv_reduce_price).setText(
                TextStorage()
                .addText("谢谢您帮我砍了 ")
                .addText("15.2",28,"#ec7676")
                .addText("元")
                .spb
        )


    }

}
