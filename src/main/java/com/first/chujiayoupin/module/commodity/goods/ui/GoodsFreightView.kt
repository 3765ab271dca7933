/*
 * Popup that shows a freight description and lets the caller attach a handler to its close icon;
 * setModel needs initView to have inflated the layout first.
 */
package com.first.chujiayoupin.module.commodity.goods.ui

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.renlalix.base_lib.base.BaseView
import com.renlalix.base_lib.util.isNotNull
import com.first.chujiayoupin.R
import kotlinx.coroutines.experimental.CoroutineScope
import org.jetbrains.anko.sdk25.coroutines.onClick

class GoodsFreightView(context: Context) : BaseView(context) {
    override fun initData() {
    }

    override fun initView() {
        initContentView(R.layout.pop_freight_view)
    }

    fun setModel(str: String): BaseView {
        // A str that fails isNotNull is replaced by a fixed placeholder text.
        getView()?.findViewById<TextView>(R.id.tv_shuomin)?.let { it.text = if (str.isNotNull()) str else "暂无说明" }
        return this
    }
    fun close(call: suspend CoroutineScope.(v: View?) -> Unit){
        v?.findViewById<ImageView>(R.id.close)?.onClick(action = call)
    }
}
