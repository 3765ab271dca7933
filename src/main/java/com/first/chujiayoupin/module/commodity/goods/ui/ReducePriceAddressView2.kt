/*
 * Shows the user's saved addresses as a vertical list inside a popup and, once one is confirmed,
 * submits it for the bargain item held by the host ReduceGoodsActivity. initView inflates the
 * layout and installs the row adapter; initData fetches the addresses and pushes them into that
 * adapter. Tapping a row closes the popup set through setMDialog, asks for confirmation, then
 * sends the commit request and opens ReducePriceDetailsActivity after storing the detail
 * parameters in Cache. close wires the close and add-address buttons to the caller's callback.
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
import com.first.chujiayoupin.module.home.ui.ReduceGoodsActivity
import com.first.chujiayoupin.module.home.ui.ReducePriceDetailsActivity
import com.first.chujiayoupin.service.ConnectApi

import org.jetbrains.anko.dip
import org.jetbrains.anko.sdk25.coroutines.onClick

class ReducePriceAddressView2(context: Context) : BaseView(context) {

    /**
     * Last address list from the server, replaced on every successful fetch.
     */
    var model: List<OrderConfirm.RepAddresse>? = null

    /**
     * Rows fed to the adapter as Any; addresses are appended to it, never cleared.
     */
    val list: MutableList<Any> = mutableListOf()

    /**
     * Popup hosting this view, dismissed when a row is tapped.
     */
    var popDialog: PopupWindow? = null

    /**
     * Relies on the content view and adapter set up in initView, since it looks up rv_address_h
     * through v!!.
     */
    override fun initData() {
        load(ConnectApi::class.java)
            .myaddress()
            .call {
                model = result.addresses
                if (result.addresses.isNotEmpty()) {
                    for (item in result.addresses) {
                        list.add(item)
                    }
                }
                v!!.findViewById<RecyclerView>(R.id.rv_address_h).toBpAdapter().notifyDataSetChanged(list)
            }
    }

    override fun initView() {

        initContentView(R.layout.select_reduce_address_view)

        v!!.findViewById<RecyclerView>(R.id.rv_address_h)?.vertical()

        v!!.findViewById<RecyclerView>(R.id.rv_address_h)?.adapter = object : BpAdapter<Any>() {
            override fun onNotify(v: View, index: Int, data: Any?) {
                if (data != null) {
                    // The cast holds because list only ever receives RepAddresse items from
                    // initData.
                    val model = data as OrderConfirm.RepAddresse
                    v.findViewById<TextView>(R.id.people_name).text = model.name
                    v.findViewById<TextView>(R.id.phone_number).text = model.phone
                    v.findViewById<TextView>(R.id.address_tv).text = model.address
                    //当点击时
                    v.onClick {
                        popDialog?.dismiss()
                        // Joins name, phone and address with commas for the dialog body, e.g. name
                        // A, phone 123, address B gives "A,123,B".
                        var commitAddressInfo = "${model.name},${model.phone},${model.address}"
                        HintDialogView(v.context, "请确定你的收货地址", commitAddressInfo, "取消", "确定") {
                            // Only works while this view lives in a ReduceGoodsActivity; its model
                            // supplies productId, id, Price, customerId and activityBargainId, and
                            // the !! calls throw if any is null.
                            val models = (this@ReducePriceAddressView2.context as ReduceGoodsActivity).model

                            load(ConnectApi::class.java)
                                .BragainCommitInfo(
                                    BargainCommitParam(
                                        models?.productId!!, models?.id!!,
                                        this@ReducePriceAddressView2.context.specId, model.id.toInt(), models?.Price!!
                                    )
                                )
                                .to {
                                    onSuccess {
                                        // The key joins this view's class name and the detail
                                        // activity's class name; both branches write the same key,
                                        // differing only in the id stored.
                                        Cache.putCache(
                                            "${this@ReducePriceAddressView2::class.java.name}to${ReducePriceDetailsActivity::class.java.name}-data",
                                            MineBaraginDetailParam(
                                                it.result.id,
                                                models!!.customerId
                                            )
                                        )
                                        this@ReducePriceAddressView2.context.startActivity(Intent(this@ReducePriceAddressView2.context, ReducePriceDetailsActivity::class.java))
                                    }
                                    // Only the failure code 1600003 gets handling here; any other
                                    // failure shows nothing.
                                    onFail { code, msg ->
                                        if (code == "1600003") {
                                            ReduceMessageDialog(this@ReducePriceAddressView2.context,"免单规则","免单消息---------------"){
                                                // Uses the model's activityBargainId instead of a
                                                // new result id, since this branch has no successful
                                                // result.
                                                Cache.putCache(
                                                    "${this@ReducePriceAddressView2::class.java.name}to${ReducePriceDetailsActivity::class.java.name}-data",
                                                    MineBaraginDetailParam(
                                                        models!!.activityBargainId,
                                                        models!!.customerId
                                                    )
                                                )
                                                this@ReducePriceAddressView2.context.startActivity(Intent(this@ReducePriceAddressView2.context, ReducePriceDetailsActivity::class.java))
                                                dismiss()
                                            }.apply {
                                                dialog = (
                                                    showDialog(this@ReducePriceAddressView2.context.dip(580), this@ReducePriceAddressView2.context.dip(360)) {})
                                            }
                                        }
                                    }
                                }
                            // Closes the confirmation dialog as soon as the request is sent,
                            // before its response arrives.
                            dismiss()
                        }.apply {
                            dialog = (
                                showDialog(context.dip(500), context.dip(400)) {})
                        }
                    }
                }
            }

            // Returning the position makes every row its own view type, so RecyclerView never
            // reuses one position's view for another.
            override fun getItemViewType(position: Int): Int {
                return position
            }

            override fun getView(context: Context, type: Int): View {
                val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                return inflater.inflate(R.layout.item_address_detail, null)
            }
        }

    }

    /**
     * Both buttons report 0 to the caller; the add button also opens OrderNewAddressActivity after
     * the callback runs.
     */
    fun close(call: (Int) -> Unit) {
        val isLogin = context.getSpData("isLogin", false)
        v!!.findViewById<ImageView>(R.id.add_address_close)?.onClick {
            call(0)
        }
        v!!.findViewById<FrameLayout>(R.id.add_new_address)?.onClick {
            call(0)
            context.startActivity(Intent(context, OrderNewAddressActivity::class.java))
        }
    }

    /**
     * Must be called before a row is tapped, or the popup stays open behind the confirmation
     * dialog.
     */
    fun setMDialog(dialog: PopupWindow) {
        popDialog = dialog
    }

}
