/*
 * Fetches the sales-detail list, flattens each order into typed rows and shows them in a
 * pull-to-refresh list that uses three row layouts. downLoad requests the sale list with the
 * view's stateParam, rebuilds the shared list from the result and hands it to the recycler's
 * adapter. The four init functions cast v to BMPRecyclerView and install identical adapters, and
 * their pull gesture calls downLoad again. Each adapter reads the row type from SSaleLists.type
 * and passes it to setDate, which fills the view for that type.
 */
package com.first.chujiayoupin.module.my.include

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.renlalix.base_lib.base.BpAdapter
import com.renlalix.base_lib.base.toBpAdapter
import com.renlalix.base_lib.base.vertical
import com.renlalix.base_lib.external.BMPRecyclerView
import com.renlalix.base_lib.external.TextStorage
import com.renlalix.base_lib.img.loadImage
import com.renlalix.base_lib.net.load
import com.renlalix.base_lib.net.to
import com.first.chujiayoupin.R
import com.first.chujiayoupin.model.CRepModel
import com.first.chujiayoupin.model.GetSaleList
import com.first.chujiayoupin.model.RGetSaleList
import com.first.chujiayoupin.model.SSaleLists
import com.first.chujiayoupin.module.my.ui.SalesDetailsView
import com.first.chujiayoupin.service.ConnectApi
import com.ppx.kotlin.utils.inject.inflate
import org.jetbrains.anko.dip

/**
 * 销售明细界面
 */


fun SalesDetailsView.downLoad(){
    // Each call rebuilds list from scratch, so a pull reloads the whole list rather than appending
    // to it.
    load(ConnectApi::class.java)
        .getSaleList(RGetSaleList(this.stateParam,0,100))
        .to {
            onSuccess {result :CRepModel<GetSaleList>->
                model = result.result
                // Clearing first keeps a reload from duplicating the rows of the previous result.
                list.clear()
                // Each order becomes a header row (0), its product rows (1) and an amount row (2)
                model!!.saleList.forEach{
                    // The header row needs only addTime and orderNo, which setDate shows for type
                    // 0.
                    list.add(SSaleLists(0,it.addTime,it.orderNo,it.orderMoney,it.stateStr,it.reward))
                    // A gift order (giftId > 0) gets exactly one product row whose orderNo is the
                    // "gift" marker, with model null and the gift package in giftmodel. Its
                    // details are skipped. For example, an order with giftId 3 yields 3 rows,
                    // while one with giftId 0 and two details yields 4.
                    if(it.giftId>0){
                        list.add(SSaleLists(1,it.addTime,"gift",it.orderMoney,it.stateStr,it.reward,null,it.giftPackageProduct))
                    }else{
                        it.details.forEach{model->
                            list.add(SSaleLists(1,it.addTime,model.orderNo,it.orderMoney,it.stateStr,it.reward, model))
                        }
                    }

                    // The amount row closes every order and carries orderMoney, stateStr and
                    // reward for setDate type 2.
                    list.add(SSaleLists(2,it.addTime,it.orderNo,it.orderMoney,it.stateStr,it.reward))
                }
                val recy =v!!.findViewById<BMPRecyclerView>(R.id.rv_sales_details)
                // The rebuilt list is pushed to the adapter set up by one of the init functions.
                recy.toBpAdapter().notifyDataSetChanged(list)
                v!!.findViewById<BMPRecyclerView>(R.id.rv_sales_details).reset()
            }
            // On failure list keeps its previous rows and only reset runs, matching the success
            // path.
            onFail { errorCode, errorInfo ->
                v!!.findViewById<BMPRecyclerView>(R.id.rv_sales_details).reset()
            }
        }

}

/**
 * index is the row type (0 header, 1 product, 2 amount), not the list position. Any other value
 * leaves the view untouched.
 */
fun SalesDetailsView.setDate(index:Int,v:View,data:SSaleLists){
    when(index){
        0->{
            v.findViewById<TextView>(R.id.tv_order_number).text = TextStorage().addText("下单时间："+data.orderTime).spb
            v.findViewById<TextView>(R.id.tv_orderno).text = TextStorage().addText("订单编号："+data.orderNo).spb
        }
        1->{
            // The "gift" marker set in downLoad picks this branch, and only those rows have
            // giftmodel. Quantity is fixed at x1 and the spec line is hidden.
            if (data.orderNo=="gift"){
                v.findViewById<ImageView>(R.id.iv_sales_product_image).let {
                    it.loadImage("http://img.mall.example/goods" + data.giftmodel!!.imgUrl, error = R.mipmap.goods_pic)
                }
                v.findViewById<TextView>(R.id.tv_sales_product_name).text =data.giftmodel!!.name
                v.findViewById<TextView>(R.id.tv_sales_product_price).text =TextStorage().addText("¥"+data.giftmodel!!.price).spb
                v.findViewById<TextView>(R.id.tv_sales_product_num).text ="x1"
                v.findViewById<TextView>(R.id.tv_sales_product_spec).visibility=View.GONE

            }else{
                // Visibility is set back explicitly because a recycled view may have had its spec
                // hidden while showing a gift row.
                v.findViewById<TextView>(R.id.tv_sales_product_spec).visibility=View.VISIBLE
                v.findViewById<ImageView>(R.id.iv_sales_product_image).let {
                    it.loadImage("http://img.mall.example/goods" + data.model!!.imgUrl, error = R.mipmap.goods_pic)
                }
                v.findViewById<TextView>(R.id.tv_sales_product_name).text =data.model!!.productName
                v.findViewById<TextView>(R.id.tv_sales_product_price).text =TextStorage().addText("¥"+data.model!!.productPrice).spb
                v.findViewById<TextView>(R.id.tv_sales_product_spec).text =data.model!!.spec
                v.findViewById<TextView>(R.id.tv_sales_product_num).text =TextStorage().addText("x"+data.model!!.productCount).spb

            }

        }
        2->{
            // For the state check below: with one of the two listed states, for example stateStr S
            // and reward 5, the text reads "S：¥5", with the amount in size 24 red. Any other state
            // shows stateStr alone, without the reward.
            v.findViewById<TextView>(R.id.tv_sum_price).text = TextStorage().addText("买家实付：¥"+data.orderMoney).spb
            v.findViewById<TextView>(R.id.tv_money).text = if(data.stateStr == "待到账"||data.stateStr =="已到账"){
                TextStorage().addText(data.stateStr+"：")
                    .addText("¥"+data.reward,24,"#eb7a7a").spb
            }else{
                data.stateStr
            }
        }
        else->{

        }
    }
}


/**
 * Sets up v as a vertical list, refreshes on pull through downLoad and binds rows by their type.
 */
fun SalesDetailsView.initAllRcy(){
    (v as BMPRecyclerView).let { rv ->
        rv.vertical()
        // The minimum height comes from rv.height at the time of the call, less 80 dp.
        rv.minimumHeight = rv.height-rv.dip(80)
        rv.onPullLoad { this@initAllRcy.downLoad() }
        rv.adapter = object : BpAdapter<SSaleLists>(){
            // Types 0 and 1 get their own layouts, and every other type, including 2, gets the
            // amount layout.
            override fun getView(context: Context, type: Int): View  = when (type){
                0 -> inflate(context) { R.layout.item_salesdetails_order_time }
                1 -> inflate(context) { R.layout.item_salesdetails_product_info }
                else -> inflate(context) { R.layout.item_salesdetails_amount }
            }

            // Passing the row's type rather than its position makes setDate fill the same layout
            // that getView inflated.
            override fun onNotify(v: View, index: Int, data: SSaleLists) {
                v.apply {
                    setDate(getItemViewType(index),v,data)
                }
            }
            override fun getItemViewType(position: Int): Int {
                // The view type comes straight from the type field of the row at that position.
                return currentPosition(position).type
            }
        }
    }
}
/**
 * Same setup as initAllRcy. Which sales are loaded depends on stateParam, not on this function.
 */
fun SalesDetailsView.initWaitArrivalRcy(){
    (v as BMPRecyclerView).let { rv ->
        rv.vertical()
        rv.minimumHeight = rv.height-rv.dip(80)
        rv.onPullLoad { this@initWaitArrivalRcy.downLoad() }
        rv.adapter = object : BpAdapter<SSaleLists>(){
            override fun getView(context: Context, type: Int): View  = when (type){
                0 -> inflate(context) { R.layout.item_salesdetails_order_time }
                1 -> inflate(context) { R.layout.item_salesdetails_product_info }
                else -> inflate(context) { R.layout.item_salesdetails_amount }
            }

            override fun onNotify(v: View, index: Int, data: SSaleLists) {
                v.apply {
                    setDate(getItemViewType(index),v,data)
                }
            }

            override fun getItemViewType(position: Int): Int {
                return currentPosition(position).type
            }
        }
    }
}

/**
 * Same setup as initAllRcy, with the pull gesture also calling downLoad.
 */
fun SalesDetailsView.initAlreadyArrivalRcy(){
    (v as BMPRecyclerView).let { rv ->
        rv.vertical()
        rv.minimumHeight = rv.height-rv.dip(80)
        rv.onPullLoad { this@initAlreadyArrivalRcy.downLoad() }
        rv.adapter = object : BpAdapter<SSaleLists>(){
            override fun getView(context: Context, type: Int): View  = when (type){
                0 -> inflate(context) { R.layout.item_salesdetails_order_time }
                1 -> inflate(context) { R.layout.item_salesdetails_product_info }
                else -> inflate(context) { R.layout.item_salesdetails_amount }
            }
            override fun onNotify(v: View, index: Int, data: SSaleLists) {
                v.apply {
                    setDate(getItemViewType(index),v,data)
                }
            }
            override fun getItemViewType(position: Int): Int {
                return currentPosition(position).type
            }
        }
    }
}

/**
 * Same setup as initAllRcy, with identical layouts and binding through setDate.
 */
fun SalesDetailsView.initexpiredRcy(){
    (v as BMPRecyclerView).let { rv ->
        rv.vertical()
        rv.minimumHeight = rv.height-rv.dip(80)
        rv.onPullLoad { this@initexpiredRcy.downLoad() }
       rv.adapter = object : BpAdapter<SSaleLists>(){
            override fun getView(context: Context, type: Int): View  = when (type){
                0 -> inflate(context) { R.layout.item_salesdetails_order_time }
                1 -> inflate(context) { R.layout.item_salesdetails_product_info }
                else -> inflate(context) { R.layout.item_salesdetails_amount }
            }
            override fun onNotify(v: View, index: Int, data: SSaleLists) {
                v.apply {
                    setDate(getItemViewType(index),v,data)
                }
            }
            override fun getItemViewType(position: Int): Int {
                return currentPosition(position).type
            }
        }
    }
}
