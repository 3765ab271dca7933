/*
 * Shows a popup list of addresses and reports which one the user taps. initView inflates the
 * layout and attaches a vertical adapter whose rows show name, phone and full address. setModel
 * then pushes a RepAddresses list into that adapter, so it needs initView to have run first.
 * Tapping a row passes that row's data to the call property, and close attaches a handler to the
 * close icon.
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
import com.first.chujiayoupin.model.OrderConfirm
import com.first.chujiayoupin.model.RepAddresses
import com.ppx.kotlin.utils.inject.inflate
import kotlinx.coroutines.experimental.CoroutineScope
import org.jetbrains.anko.sdk25.coroutines.onClick

class GoodsAddressesView(context: Context) : BaseView(context) {
    override fun initData() {

    }

    /**
     * The row click reads this property when the click happens, so a value assigned after rows are
     * bound still takes effect; by default a click does nothing.
     */
    var call: ((OrderConfirm.RepAddresse) -> Unit) = {}
    override fun initView() {
        initContentView(R.layout.pop_addresses_view) {
            findViewById<BMPRecyclerView>(R.id.rv_addresses).vertical()
            findViewById<BMPRecyclerView>(R.id.rv_addresses).adapter = object : BpAdapter<OrderConfirm.RepAddresse>() {
                override fun getView(context: Context, type: Int): View =
                        inflate(context) { R.layout.item_addresses_pop }

                override fun onNotify(v: View, index: Int, data: OrderConfirm.RepAddresse) {
                    v.findViewById<TextView>(R.id.tv_name).text = data.name
                    v.findViewById<TextView>(R.id.tv_phone).text = data.phone
                    v.findViewById<TextView>(R.id.tv_address).text = data.fullAdress
                    v.onClick { call.invoke(data) }
                }
            }
        }
    }

    fun setModel(model: RepAddresses): GoodsAddressesView {
        // If the view, list or adapter is missing, the safe calls make this a no-op; the cast
        // treats addresses as a collection of OrderConfirm.RepAddresse.
        getView()?.findViewById<BMPRecyclerView>(R.id.rv_addresses)?.toBpAdapter()?.notifyDataSetChanged(model.addresses as Collection<OrderConfirm.RepAddresse>)
        return this
    }

    fun close(call: suspend CoroutineScope.(v: View?) -> Unit) {
        v?.findViewById<ImageView>(R.id.close)?.onClick(action = call)
    }
}
