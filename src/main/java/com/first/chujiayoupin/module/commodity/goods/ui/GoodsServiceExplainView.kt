/*
 * Shows a goods item's service descriptions as a vertical list in the pop_service_explain_view
 * layout, with a close button. initView only installs an adapter and gives it no data. Rows appear
 * once setModel passes a list to that adapter. close wires the close image to a coroutine click
 * handler.
 */
package com.first.chujiayoupin.module.commodity.goods.ui

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import com.renlalix.base_lib.base.BaseView
import com.renlalix.base_lib.base.BpAdapter
import com.renlalix.base_lib.base.toBpAdapter
import com.renlalix.base_lib.base.vertical
import com.renlalix.base_lib.external.BMPRecyclerView
import com.first.chujiayoupin.R
import com.first.chujiayoupin.model.GoodsDetails
import com.ppx.kotlin.utils.inject.inflate
import kotlinx.coroutines.experimental.CoroutineScope
import org.jetbrains.anko.find
import org.jetbrains.anko.findOptional
import org.jetbrains.anko.sdk25.coroutines.onClick

// 服务说明View
class GoodsServiceExplainView(context: Context) : BaseView(context) {

    val list = listOf("", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "")

    override fun initData() {

    }

    /** 设置数据源 */
    fun setModel(model: MutableList<GoodsDetails.RepServiceDescriptions>) {
        // If getView() returns null, the !! throws, so call this only after initView has built the
        // content view. The model goes straight to the adapter installed there and is not stored
        // in this class.
        getView()?.find<BMPRecyclerView>(R.id.rv_service)!!.toBpAdapter().notifyDataSetChanged(model)
    }

    override fun initView() {

        initContentView(R.layout.pop_service_explain_view) {

            find<BMPRecyclerView>(R.id.rv_service).vertical()

            find<BMPRecyclerView>(R.id.rv_service).setAdapter(object : BpAdapter<GoodsDetails.RepServiceDescriptions>() {

                override fun getView(context: Context, type: Int): View {
                    return context.inflate { R.layout.item_service_explain }
                }

                // Each row shows serviceItems as its name and servicedescription as its
                // description text.
                override fun onNotify(v: View, index: Int, data: GoodsDetails.RepServiceDescriptions) {
                    v.find<TextView>(R.id.tv_server_name).text = data.serviceItems
                    v.find<TextView>(R.id.tv_server_desc).text = data.servicedescription
                }

            })

        }

    }

    var popupView: PopupWindow? = null

    /** 关闭 */
    fun close(call: suspend CoroutineScope.(View?) -> Unit) {
        // If v or the close image is missing, no handler is attached, so call this after the view
        // is built.
        v?.findOptional<ImageView>(R.id.close)?.onClick(handler = call)
    }

}
