/*
 * Shows a list of return reason strings in a popup view and passes the reason the user taps to a
 * callback. initView inflates the layout and installs a row adapter, and initData hands the model
 * list to that adapter. Each row's click handler reads call when it fires.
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
import com.ppx.kotlin.utils.inject.inflate

import kotlinx.coroutines.experimental.CoroutineScope

import org.jetbrains.anko.sdk25.coroutines.onClick

class ReturnReasonView(context: Context, model: List<String>) : BaseView(context) {
    var popupView: PopupWindow? = null
    /**
     * Read at click time, so a callback assigned after rows are bound still receives the tapped
     * reason text; by default the tap is ignored.
     */
    var call: (String) -> Unit = {}
    val mode = model

    override fun initData() {
        // Safe calls make this do nothing while v or the list is missing.
        v?.findViewById<BMPRecyclerView>(R.id.rv_addresses)?.toBpAdapter()?.apply {
            notifyDataSetChanged(mode)
        }
    }

    override fun initView() {
        initContentView(R.layout.pop_addresses_view) { view ->
            view.findViewById<BMPRecyclerView>(R.id.rv_addresses).vertical()
            view.findViewById<BMPRecyclerView>(R.id.rv_addresses).adapter = object : BpAdapter<String>() {
                override fun getView(context: Context, type: Int) =
                        context.inflate { R.layout.item_reason_pop }

                override fun onNotify(v: View, index: Int, data: String) {
                    with(v) {
                        findViewById<TextView>(R.id.tv_name).text = data
                        // The listener is set again on every rebind, so a recycled row reports its
                        // current reason.
                        onClick {
                            call(data)
                        }
                    }
                }
            }

        }
    }

    /**
     * Like setTitle, this does nothing while v is null.
     */
    fun close(call: suspend CoroutineScope.(v: View?) -> Unit) {
        v?.findViewById<ImageView>(R.id.close)?.onClick(handler = call)
    }

    fun setTitle(title: String) {
        v?.findViewById<TextView>(R.id.tv_title)?.text = title
    }
}
