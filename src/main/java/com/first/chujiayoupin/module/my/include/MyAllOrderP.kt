/*
 * Builds the rows of the MyOrderView order list and binds them. downLoad fetches the orders and
 * flattens each one into a header row, then one product row per item (or a single row for a gift
 * package), then a footer row. The adapter installed by initAllOrderRcy picks a layout and a
 * binder from each row's type. The binders share state held on MyOrderView: list, model,
 * productSum and gift. Click handlers put a value into Cache under a key built from this view's
 * class name and the target activity's class name, then start that activity.
 */
package com.first.chujiayoupin.module.my.include

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.renlalix.base_lib.base.BpAdapter
import com.renlalix.base_lib.base.toBpAdapter
import com.renlalix.base_lib.base.vertical
import com.renlalix.base_lib.data.cache.Cache
import com.renlalix.base_lib.event.sendEvent
import com.renlalix.base_lib.external.BMPRecyclerView
import com.renlalix.base_lib.external.TextStorage
import com.renlalix.base_lib.img.loadImage
import com.renlalix.base_lib.net.load
import com.renlalix.base_lib.net.to
import com.renlalix.base_lib.view.setShow
import com.renlalix.base_lib.view.showDialog
import com.first.chujiayoupin.R
import com.first.chujiayoupin.external.DialogView
import com.first.chujiayoupin.model.Logisittics
import com.first.chujiayoupin.model.RepCancel
import com.first.chujiayoupin.model.SOrerDetails
import com.first.chujiayoupin.model.UserData
import com.first.chujiayoupin.module.commodity.OrderDetailsActivity
import com.first.chujiayoupin.module.commodity.ui.LogisticsActivity
import com.first.chujiayoupin.module.commodity.ui.OrderCancelActivity
import com.first.chujiayoupin.module.commodity.ui.OrderPayActivity
import com.first.chujiayoupin.module.commodity.ui.PublishEvaluateActivity
import com.first.chujiayoupin.module.group.ui.GroupOrderDetailsActivity
import com.first.chujiayoupin.module.my.ui.MyOrderView
import com.first.chujiayoupin.service.ConnectApi
import com.ppx.kotlin.utils.inject.inflate
import org.jetbrains.anko.dip
import org.jetbrains.anko.sdk25.coroutines.onClick

fun MyOrderView.initAllOrderRcy(){
    val recycler = v as BMPRecyclerView
    recycler.vertical()
    // Sets a height floor equal to the view's height at setup time less 80 dp.
    recycler.minimumHeight = recycler.height - recycler.dip(80)
    // A pull reloads the whole list through downLoad.
    recycler.onPullLoad { downLoad() }
    recycler.onPullNext(AllOrderRcyReset)
    val allorderRev = recycler.findViewById<BMPRecyclerView>(R.id.rv_allorder)
    allorderRev.adapter = object :BpAdapter<SOrerDetails>(){
        // Row type picks the layout: 0 is the order header, 1 a product, 2 the footer with total
        // and buttons. Any other type gets the empty placeholder; downLoad only produces 3.
        override fun getView(context: Context, type: Int): View {
            return when(type){
                0 -> inflate(context) { R.layout.item_order_number }
                1 -> inflate(context) { R.layout.item_order_product }
                2 -> inflate(context) { R.layout.item_order_state }
                else -> inflate(context) { R.layout.item_order_empty }
            }
        }

        // Dispatches on the same row type as getView, so each binder always receives the layout it
        // expects.
        override fun onNotify(v: View, index: Int, data: SOrerDetails) {
                when (getItemViewType(index)) {
                    0 -> setOrderState(data,v)

                    1 -> setOrderProductInfo(data,v)

                    2 -> setOrderState1(data,v)

                    else-> {
                        // Only the empty-placeholder row reaches this branch, so it holds the only
                        // text that row shows.
                        v.findViewById<TextView>(R.id.tv_kong).text = "还没有相关的订单哦~"
                        v.findViewById<TextView>(R.id.tv_kong).setBackgroundResource(R.color.cf5)
                    }
                }
        }

        // The type is the second constructor value that downLoad stored on each row.
        override fun getItemViewType(position: Int): Int {
            val item = currentPosition(position)
            return item.type
        }
    }
}
/**
 * Requests the orders for orderModel and, on success, rebuilds list and model before refreshing
 * the adapter.
 */
fun MyOrderView.downLoad(){
    load(ConnectApi::class.java)
            .myOrder(orderModel)
            .to {
                onSuccess {
                    model = it.result
                    // Clearing first makes each load replace the rows instead of appending to
                    // them.
                    list.clear()
                    if (model!!.results.isEmpty()){
                        // With no orders, a single type-3 row makes the adapter show the empty
                        // placeholder.
                        list.add(SOrerDetails("",3))
                    }else{
                        model!!.results.forEach {
                            // The count restarts for each order. The header is added before
                            // counting, so it always carries 0.
                            productSum = 0
                            list.add(SOrerDetails(it.orderNo,0,it.commentState,productSum,it.orderState,orderType = it.orderType,total = it.orderMoney))
                            // For a gift order every detail count is summed, but only one product
                            // row is added. It is built from giftPackageProduct, with "gift" in
                            // the total field as a marker.
                            if (it.giftId>0){
                                it.details.forEach {
                                    productSum += it.productCount
                                }
                                list.add(SOrerDetails(it.orderNo,1,it.commentState,productSum,it.orderState,"gift",it.orderType,null,it.giftPackageProduct))
                            }else{
                                // Each product row carries the running count. For example, items
                                // with counts 2 and 3 give product rows with 2 and 5.
                                it.details.forEach { detail ->
                                    productSum += detail.productCount
                                    list.add(SOrerDetails(it.orderNo,1,it.commentState,productSum,it.orderState,"",it.orderType,model = detail))
                                }
                            }
                            // The footer carries orderMoney as its total and the final count,
                            // which is 5 in the example above. Its logistics buttons pass that
                            // count on.
                            list.add(SOrerDetails(it.orderNo,2,it.commentState,productSum,it.orderState,it.orderMoney,it.orderType))
                        }
                    }
                    v?.findViewById<BMPRecyclerView>(R.id.rv_allorder)?.toBpAdapter()?.notifyDataSetChanged(list)
                    // reset ends the pull state once the new rows are in place.
                    v?.findViewById<BMPRecyclerView>(R.id.rv_allorder)?.reset()
                }
                // On failure the previous rows stay; only the pull state is ended.
                onFail { _, _ ->
                    v?.findViewById<BMPRecyclerView>(R.id.rv_allorder)?.reset()
                }
            }
}
/**
 * 设置订单编号
 */
fun MyOrderView.setOrderState(data: SOrerDetails, v: View){
    v.findViewById<TextView>(R.id.tv_order_number).text = "订单编号："+data.pId
    // Maps the order state code to a status label. State 0, and codes with no branch such as 7 or
    // 9, leave the label unchanged.
    when(data.state) {
        0 -> {}
        1 -> v.findViewById<TextView>(R.id.tv_order_product_state).text = "待付款"
        // For state 2, group-buy orders (orderType 3) get a different label from the other orders.
        2 ->  if (data.orderType==3) v.findViewById<TextView>(R.id.tv_order_product_state).text = "已成团,待发货" else v.findViewById<TextView>(R.id.tv_order_product_state).text = "待审单"
        3 -> v.findViewById<TextView>(R.id.tv_order_product_state).text = "待发货"
        4 -> v.findViewById<TextView>(R.id.tv_order_product_state).text = "待收货"
        5 -> v.findViewById<TextView>(R.id.tv_order_product_state).text = "已完成"
        6 -> v.findViewById<TextView>(R.id.tv_order_product_state).text = "申请取消"
        8 -> v.findViewById<TextView>(R.id.tv_order_product_state).text = "已取消"
        10 -> v.findViewById<TextView>(R.id.tv_order_product_state).text = "订单关闭"
    }

}
/**
 * 设置产品信息
 */
fun MyOrderView.setOrderProductInfo(data: SOrerDetails, v: View){
    // Gift rows are recognised by the "gift" marker that downLoad put in total. Other product rows
    // need a non-null model.
    if (data.total != "gift"){
        // The item's image path is appended to a fixed base address, with goods_pic as the
        // placeholder.
        v.findViewById<ImageView>(R.id.iv_product_image).loadImage("http://img.mall.example/shop"+data.model!!.imgUrl,0,R.mipmap.goods_pic)
        //拼团样式
        v.findViewById<TextView>(R.id.tv_order_product_name).text = if (data.orderType==3) TextStorage().addText("[拼团] ",-1,"#eb7a7a").addText(data.model!!.productName).spb else data.model!!.productName
        v.findViewById<TextView>(R.id.tv_order_product_price).text = TextStorage().addText("¥${data.model!!.productPrice}").spb
        v.findViewById<TextView>(R.id.tv_order_product_spec).text = data.model!!.spec
        v.findViewById<TextView>(R.id.tv_order_product_count).text =TextStorage().addText("x${data.model!!.productCount}").spb
        // Opens order details with the item's orderNo. If that is null, nothing is cached, but the
        // activity still starts.
        v.findViewById<LinearLayout>(R.id.ll_order_details).onClick {
            val orderNo = data.model!!.orderNo
            if (orderNo != null) {
                Cache.putCache(this@setOrderProductInfo.javaClass.name+"to"+OrderDetailsActivity::class.java.name+"-data",orderNo)
            }
            this@setOrderProductInfo.context.startActivity(Intent(this@setOrderProductInfo.context, OrderDetailsActivity::class.java))
        }
        // The spec line is set visible here because the gift branch hides it and row views are
        // reused.
        v.findViewById<TextView>(R.id.tv_order_product_spec).visibility = View.VISIBLE
    }else{
        // This stores the marker on the view, not on the row. The footer sets it again from its
        // own order before reading it for states 2 and 3.
        gift = data.total
        // The gift row shows the package's image, name and price from modelGift.
        v.findViewById<ImageView>(R.id.iv_product_image).loadImage("http://img.mall.example/shop"+data.modelGift!!.imgUrl,0,R.mipmap.goods_pic)
        v.findViewById<TextView>(R.id.tv_order_product_name).text = data.modelGift!!.name
        v.findViewById<TextView>(R.id.tv_order_product_price).text = TextStorage().addText("¥${data.modelGift!!.price}").spb
        // A gift package is always shown with a count of 1.
        v.findViewById<TextView>(R.id.tv_order_product_count).text ="x1"
        v.findViewById<LinearLayout>(R.id.ll_order_details).onClick {
            // The gift branch passes the row's order number, where the other branch passes the
            // item's own orderNo.
            val pId = data.pId
            if (pId != null) {
                Cache.putCache(this@setOrderProductInfo.javaClass.name+"to"+OrderDetailsActivity::class.java.name+"-data",pId)
            }
            this@setOrderProductInfo.context.startActivity(Intent(this@setOrderProductInfo.context, OrderDetailsActivity::class.java))
        }
        v.findViewById<TextView>(R.id.tv_order_product_spec).visibility = View.GONE
    }
}
/**
 * 设置状态和行为
 */
fun MyOrderView.setOrderState1(data: SOrerDetails, v: View){
    // The footer's total is the order's orderMoney, shown in a larger accent-coloured span.
    v.findViewById<TextView>(R.id.tv_sum_price).text = TextStorage().addText("合计： ",24).addText("¥"+data.total,26,"#eb7a7a").spb
    // The order is looked up by order number in model. If it is not found, the row is treated as
    // not a gift.
    gift = if (model?.results?.find { it.orderNo == data.pId }?.let { it.giftId > 0 } == true) "gift" else ""
    // The state picks which of the two buttons show, their labels and their handlers. Codes with
    // no branch leave the buttons as they were.
    when(data.state){
        0 -> {}
        1 -> {
            setStateTitle(v,"取消订单","付款")
            setVisibilish(v)
            // In the awaiting-payment state, the cancel button is hidden for group-buy orders.
            v.findViewById<TextView>(R.id.tv_state1).setShow(!(data.orderType==3))
            //取消订单
            v.findViewById<TextView>(R.id.tv_state1).onClick {
                // RepCancel carries the order number and a status label for the cancel screen.
                var model = RepCancel(data.pId,"待付款")
                Cache.putCache(this@setOrderState1.javaClass.name+"to"+OrderCancelActivity::class.java.name+"-data",model)
                this@setOrderState1.context.startActivity(Intent(this@setOrderState1.context, OrderCancelActivity::class.java))
            }
            //付款
            v.findViewById<TextView>(R.id.tv_state2).onClick {
                val pId = data.pId
                if (pId != null) {
                    Cache.putCache(this@setOrderState1.javaClass.name+"to"+OrderPayActivity::class.java.name+"-data",pId)
                }
                this@setOrderState1.context.startActivity(Intent(this@setOrderState1.context, OrderPayActivity::class.java))
            }
        }
        // States 2 and 3 run the same steps. Gift orders show no buttons, group-buy orders get
        // details and group details, and the rest get only a cancel button.
        2 -> {
            if (gift!="gift"){
                if (data.orderType == 3){
                    setStateTitle(v,"订单详情","拼团详情")
                    setVisibilish(v)
                    //订单详情
                    v.findViewById<TextView>(R.id.tv_state1).onClick {
                        val pId = data.pId
                        if (pId != null) {
                            Cache.putCache(this@setOrderState1.javaClass.name+"to"+com.first.chujiayoupin.module.commodity.OrderDetailsActivity::class.java.name+"-data",pId)
                        }
                        this@setOrderState1.context.startActivity(Intent(this@setOrderState1.context, com.first.chujiayoupin.module.commodity.OrderDetailsActivity::class.java))
                    }

                    //拼团详情
                    v.findViewById<TextView>(R.id.tv_state2).onClick {
                        val pId = data.pId
                        if (pId != null) {
                            Cache.putCache(this@setOrderState1.javaClass.name+"to"+GroupOrderDetailsActivity::class.java.name+"-data",pId)
                        }
                        this@setOrderState1.context.startActivity(Intent(this@setOrderState1.context, GroupOrderDetailsActivity::class.java))
                    }
                }else{
                    // Only the left button's text is set here, because the right button is hidden
                    // two lines below.
                    v.findViewById<TextView>(R.id.tv_state1).text = "取消订单"
                    //取消订单
                    v.findViewById<TextView>(R.id.tv_state1).onClick {
                        // This cancel path passes the same status label as state 3's.
                        var model = RepCancel(data.pId,"待发货")
                        Cache.putCache(this@setOrderState1.javaClass.name+"to"+OrderCancelActivity::class.java.name+"-data",model)
                        this@setOrderState1.context.startActivity(Intent(this@setOrderState1.context, OrderCancelActivity::class.java))
                    }
                    v.findViewById<TextView>(R.id.tv_state1).visibility = View.VISIBLE
                    v.findViewById<TextView>(R.id.tv_state2).visibility = View.GONE
                }
            }else {
                setGONE(v)
            }
        }
        // Same steps as state 2.
        3 -> {
            if (gift!="gift"){
                if (data.orderType == 3){
                    setStateTitle(v,"订单详情","拼团详情")
                    setVisibilish(v)
                    //订单详情
                    v.findViewById<TextView>(R.id.tv_state1).onClick {
                        val pId = data.pId
                        if (pId != null) {
                            Cache.putCache(this@setOrderState1.javaClass.name+"to"+com.first.chujiayoupin.module.commodity.OrderDetailsActivity::class.java.name+"-data",pId)
                        }
                        this@setOrderState1.context.startActivity(Intent(this@setOrderState1.context, com.first.chujiayoupin.module.commodity.OrderDetailsActivity::class.java))
                    }
                    //拼团详情
                    v.findViewById<TextView>(R.id.tv_state2).onClick {
                        val pId = data.pId
                        if (pId != null) {
                            Cache.putCache(this@setOrderState1.javaClass.name+"to"+GroupOrderDetailsActivity::class.java.name+"-data",pId)
                        }
                        this@setOrderState1.context.startActivity(Intent(this@setOrderState1.context, GroupOrderDetailsActivity::class.java))
                    }
                }else{
                    v.findViewById<TextView>(R.id.tv_state1).text = "取消订单"
                    //取消订单
                    v.findViewById<TextView>(R.id.tv_state1).onClick {
                        var model = RepCancel(data.pId,"待发货")
                        Cache.putCache(this@setOrderState1.javaClass.name+"to"+OrderCancelActivity::class.java.name+"-data",model)
                        this@setOrderState1.context.startActivity(Intent(this@setOrderState1.context, OrderCancelActivity::class.java))
                    }
                    v.findViewById<TextView>(R.id.tv_state1).visibility = View.VISIBLE
                    v.findViewById<TextView>(R.id.tv_state2).visibility = View.GONE
                }
            }else {
                setGONE(v)
            }
        }
        4 -> {
            setStateTitle(v,"查看物流","确认收货")
            setVisibilish(v)
            //查看物流
            v.findViewById<TextView>(R.id.tv_state1).onClick {
                // The footer's productSum goes to the logistics screen, for example 5 for items of
                // 2 and 3.
                val model = Logisittics(data.pId,"待收货",data.productSum)
                Cache.putCache(this@setOrderState1.javaClass.name+"to"+com.first.chujiayoupin.module.commodity.ui.LogisticsActivity::class.java.name+"-data",model)
                this@setOrderState1.context.startActivity(Intent(this@setOrderState1.context, com.first.chujiayoupin.module.commodity.ui.LogisticsActivity::class.java))
            }
            //确认收货
            v.findViewById<TextView>(R.id.tv_state2).onClick {
                // After the dialog's callback runs, the list reloads through downLoad and a
                // UserData event is sent.
                val dialog = DialogView(mContext,"你确定收货吗？",data.pId){
                    downLoad()
                    sendEvent(UserData())
                }
                // The dialog is shown at 600 × 400 dip, and the returned dialog is stored on the
                // DialogView.
                dialog.dialog = dialog.showDialog(this@setOrderState1.context.dip(600),this@setOrderState1.context.dip(400)) { }
            }
        }
        5 -> {
            setStateTitle(v,"查看物流","评价")
            // Both buttons show only when commentState is 1; otherwise only the logistics button
            // shows. Both labels are set either way.
            if (data.commentState==1){
                setVisibilish(v)
                //评价
                v.findViewById<TextView>(R.id.tv_state2).onClick {
                    // The evaluate screen gets the whole order found by number. If it is missing,
                    // nothing is cached, but the activity still opens.
                    val stateModel = model?.results?.find { it.orderNo == data.pId }
                    if (stateModel != null) {
                        Cache.putCache(this@setOrderState1.javaClass.name+"to"+PublishEvaluateActivity::class.java.name+"-data",stateModel)
                    }
                    this@setOrderState1.context.startActivity(Intent(this@setOrderState1.context, PublishEvaluateActivity::class.java))
                }
            }else{
                v.findViewById<TextView>(R.id.tv_state1).visibility = View.VISIBLE
                v.findViewById<TextView>(R.id.tv_state2).visibility = View.GONE
            }
            //查看物流
            v.findViewById<TextView>(R.id.tv_state1).onClick {
                val model = Logisittics(data.pId,"已完成",data.productSum)
                Cache.putCache(this@setOrderState1.javaClass.name+"to"+LogisticsActivity::class.java.name+"-data",model)
                this@setOrderState1.context.startActivity(Intent(this@setOrderState1.context, com.first.chujiayoupin.module.commodity.ui.LogisticsActivity::class.java))
            }
        }
        // The cancel-requested, cancelled and closed states show no buttons.
        6 -> {setGONE(v)}
        8 -> {setGONE(v)}
        10 -> {setGONE(v)}
    }
}

/**
 * 设置两个状态按钮的文字
 */
fun MyOrderView.setStateTitle(v: View, titleLeft: String, titleRight: String){
    v.findViewById<TextView>(R.id.tv_state1).text = titleLeft
    v.findViewById<TextView>(R.id.tv_state2).text = TextStorage().addText(titleRight, 26, "#FFFFFF").spb
    v.findViewById<TextView>(R.id.tv_state2).setBackgroundResource(R.drawable.r_eb7a_bg)

}

/**
 * Shows both footer buttons. The states that use it set their labels and handlers separately.
 */
fun MyOrderView.setVisibilish(v: View) {
    v.findViewById<TextView>(R.id.tv_state1).visibility = View.VISIBLE
    v.findViewById<TextView>(R.id.tv_state2).visibility = View.VISIBLE
}

/**
 * Hides both footer buttons, for gift orders and for finished or cancelled states.
 */
fun MyOrderView.setGONE(v: View) {
    v.findViewById<TextView>(R.id.tv_state1).visibility = View.GONE
    v.findViewById<TextView>(R.id.tv_state2).visibility = View.GONE
}
