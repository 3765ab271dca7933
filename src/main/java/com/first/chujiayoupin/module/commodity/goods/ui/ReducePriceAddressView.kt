/*
 * Shows the user's saved addresses in a list and, once one is confirmed, submits a bargain request
 * for the product held by the hosting ReducePriceFreeActivity. initView builds the list and its
 * adapter, and initData fetches the addresses into the shared list. Row clicks drive a confirm
 * dialog, the commit request and navigation to ReducePriceDetailsActivity. The host hands over its
 * PopupWindow through setMDialog and a close callback through close, so both should be supplied
 * before the user taps a row or a button.
 */
package com.first.chujiayoupin.module.commodity.goods.ui

import android.content.Context
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import com.renlalix.base_lib.base.BaseView
import com.renlalix.base_lib.base.BpAdapter
import com.renlalix.base_lib.base.toBpAdapter
import com.renlalix.base_lib.base.vertical
import com.renlalix.base_lib.data.cache.Cache
import com.renlalix.base_lib.data.sp.getSpData
import com.renlalix.base_lib.net.call
import com.renlalix.base_lib.net.load
import com.renlalix.base_lib.net.to
import com.renlalix.base_lib.view.showDialog
import com.first.chujiayoupin.R
import com.first.chujiayoupin.external.HintDialogView
import com.first.chujiayoupin.external.ReduceMessageDialog
import com.first.chujiayoupin.model.BargainCommitParam
import com.first.chujiayoupin.model.MineBaraginDetailParam
import com.first.chujiayoupin.model.OrderConfirm
import com.first.chujiayoupin.module.commodity.OrderNewAddressActivity
import com.first.chujiayoupin.module.home.ui.ReducePriceDetailsActivity
import com.first.chujiayoupin.module.home.ui.ReducePriceFreeActivity
import com.first.chujiayoupin.service.ConnectApi

import org.jetbrains.anko.dip
import org.jetbrains.anko.sdk25.coroutines.onClick

class ReducePriceAddressView(context: Context) : BaseView(context){
    /**
     * Backing data for the adapter; initData appends each fetched address and then pushes the list
     * to the RecyclerView.
     */
    val list:MutableList<Any> = mutableListOf()
    var model:List<OrderConfirm.RepAddresse>?=null
    /**
     * The popup hosting this view, set by setMDialog; a row tap dismisses it, and the safe call
     * skips that step if it was never set.
     */
    var popDialog:PopupWindow?=null
    override fun initData() {
        // The callback only notifies the adapter, so initView must already have attached one to
        // rv_address_h.
        load(ConnectApi::class.java).myaddress().call {
            model = result.addresses
            if(result.addresses.isNotEmpty()){
                for (address in result.addresses) {
                    list.add(address)
                }
            }
            v!!.findViewById<RecyclerView>(R.id.rv_address_h).toBpAdapter()
                .notifyDataSetChanged(list)
        }
    }

    override fun initView() {
        initContentView(R.layout.select_reduce_address_view)
        v!!.findViewById<RecyclerView>(R.id.rv_address_h)?.vertical()
        // Items are typed Any, so onNotify casts each non-null item to OrderConfirm.RepAddresse
        // before binding the name, phone and joined address.
        v!!.findViewById<RecyclerView>(R.id.rv_address_h)?.adapter = object : BpAdapter<Any>() {
            override fun getView(context: Context, type: Int): View = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                .inflate(R.layout.item_address_detail, null)

            override fun onNotify(v: View, index: Int, data: Any?) {
                data?.let { address ->
                    address as OrderConfirm.RepAddresse
                    v.findViewById<TextView>(R.id.people_name).text = address.name
                    v.findViewById<TextView>(R.id.phone_number).text = address.phone
                    v.findViewById<TextView>(R.id.address_tv).text = "${address.province}${address.city}${address.area}${address.address}"
                    v.onClick {
                        popDialog?.dismiss()
                        val message = "${address.name},${address.phone},${address.province}${address.city}${address.area}${address.address}"
                        HintDialogView(v.context,"请确定你的收货地址",message,"取消","确定") {
                            // The view must live inside ReducePriceFreeActivity; any other context
                            // makes this cast fail when the user confirms.
                            val models = (this@ReducePriceAddressView.context as ReducePriceFreeActivity).models
                            var price = 0.0
                            // Takes the price of the spec whose id equals the context's specId.
                            // With specs priced 10.0 and 12.5, where specId matches the second,
                            // price becomes 12.5. It stays 0.0 when nothing matches.
                            models?.sepList!!.forEach {
                                if (this@ReducePriceAddressView.context.specId == it.id) {
                                    price = it.price
                                }

                            }
                            // The request carries the model's productId and id, the specId, the
                            // chosen address id converted to Int and the looked-up price.
                            load(ConnectApi::class.java).BragainCommitInfo(BargainCommitParam(models?.productId!!, models?.id!!,
                                this@ReducePriceAddressView.context.specId, address.id.toInt(), price)).to {
                                onSuccess {
                                    // The result id is stored in Cache under a key built from this
                                    // class name, "to" and the details class name, and only then
                                    // is the details screen started.
                                    val p = MineBaraginDetailParam(it.result.id, models!!.customId)
                                    Cache.putCache(this@ReducePriceAddressView::class.java.name + "to" + ReducePriceDetailsActivity::class.java.name + "-data", p)
                                    this@ReducePriceAddressView.context.startActivity(Intent(this@ReducePriceAddressView.context, ReducePriceDetailsActivity::class.java))
                                }

                                onFail { errorCode, errorInfo ->
                                    if (errorCode == "1600003") {
                                        ReduceMessageDialog(this@ReducePriceAddressView.context,"免单规则","免单消息---------------") {
                                            val p = MineBaraginDetailParam(models!!.id, models!!.customId)
                                            Cache.putCache(this@ReducePriceAddressView::class.java.name + "to" + ReducePriceDetailsActivity::class.java.name + "-data", p)
                                            this@ReducePriceAddressView.context.startActivity(Intent(this@ReducePriceAddressView.context, ReducePriceDetailsActivity::class.java))
                                            dismiss()
                                        }.also { it.dialog = it.showDialog(this@ReducePriceAddressView.context.dip(580), this@ReducePriceAddressView.context.dip(360)) {} }
                                    }
                                }
                            }
                            // Closes the confirmation dialog right after sending the request,
                            // without waiting for its result.
                            dismiss()
                        }.also { it.dialog = it.showDialog(it.context.dip(500), it.context.dip(400)) {} }
                    }
                }
            }
            // Returning the position makes every row its own view type, so RecyclerView never
            // reuses one row's view for another position.
            override fun getItemViewType(position: Int): Int = position
        }
    }
    /**
     * Wires the close icon and the add-address button to the host callback, always passing 0. The
     * add button then also opens OrderNewAddressActivity.
     */
    fun close(call: (Int) -> Unit) {
        context.getSpData("isLogin", false)
        v!!.findViewById<ImageView>(R.id.add_address_close)?.onClick {
            call(0)
        }
        v!!.findViewById<FrameLayout>(R.id.add_new_address)?.onClick {
            call(0)
            context.startActivity(Intent(context, OrderNewAddressActivity::class.java))
        }
    }
    fun setMDialog(dialog:PopupWindow){
        popDialog = dialog
    }

}
