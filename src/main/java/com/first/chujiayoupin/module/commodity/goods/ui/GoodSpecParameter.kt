/*
 * Shows a product's parameters in a popup, one padded text row per entry of model.customParams in
 * a vertical list, with close and complete buttons whose handlers the caller supplies. The rows
 * come from the current model when initView builds the adapter, or later from the model setter, so
 * model may be set before or after the view exists. close and close_complete attach nothing until
 * the content view exists, so call them after it is built.
 */
package com.first.chujiayoupin.module.commodity.goods.ui

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.renlalix.base_lib.base.BaseView
import com.renlalix.base_lib.base.BpAdapter
import com.renlalix.base_lib.base.toBpAdapter
import com.renlalix.base_lib.base.vertical
import com.renlalix.base_lib.external.BMPRecyclerView
import com.first.chujiayoupin.R
import com.first.chujiayoupin.model.GoodsDetails
import kotlinx.coroutines.experimental.CoroutineScope
import org.jetbrains.anko.dip
import org.jetbrains.anko.find
import org.jetbrains.anko.findOptional
import org.jetbrains.anko.sdk25.coroutines.onClick

// 产品参数View
class GoodSpecParameter(context: Context) : BaseView(context) {

    /** 数据源：一行一个参数 */
    var model: GoodsDetails.RepProduct.ParamConfigs? = null
        set(value) {
            field = value
            // With no content view yet, nothing is found and only the field is kept; initView
            // reads it later.
            v?.findOptional<BMPRecyclerView>(R.id.rv_parameter)?.toBpAdapter()?.notifyDataSetChanged(value?.customParams)
        }

    override fun initData() {}

    override fun initView() {
        initContentView(R.layout.pop_spec_parameter_view) {
            find<BMPRecyclerView>(R.id.rv_parameter).vertical()
            find<BMPRecyclerView>(R.id.rv_parameter).setAdapter(object : BpAdapter<String>() {

                override fun getView(context: Context, type: Int): View = TextView(context).also {
                    it.setPadding(context.dip(12), context.dip(6), context.dip(12), context.dip(6))
                }

                // Every row comes from getView as a TextView, so the cast holds.
                override fun onNotify(v: View, index: Int, data: String) {
                    (v as TextView).text = data
                }

            }.notifyDataSetChanged(model?.customParams))
        }
    }

    /** 关闭 */
    fun close(call: suspend CoroutineScope.(View?) -> Unit) {
        v?.findOptional<ImageView>(R.id.close)?.onClick(handler = call)
    }

    /** 完成 */
    fun close_complete(call: suspend CoroutineScope.(View?) -> Unit) {
        v?.findOptional<TextView>(R.id.tv_complete)?.onClick(handler = call)
    }
}
