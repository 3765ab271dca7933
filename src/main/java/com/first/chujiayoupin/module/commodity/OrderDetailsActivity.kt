/*
 * Shows one order's details. initView takes the order number from the "OrderNo" intent extra, or
 * otherwise from a cache entry keyed on this class name, then calls initOrderDetails. initData and
 * every RMyOrderDetails event call downLoad, so the order is fetched again whenever such an event
 * arrives.
 */
package com.first.chujiayoupin.module.commodity

import com.renlalix.base_lib.data.cache.Cache
import com.first.chujiayoupin.R
import com.first.chujiayoupin.external.BaseActivity
import com.first.chujiayoupin.model.MyOrderDetails
import com.first.chujiayoupin.model.RMyOrderDetails
import com.first.chujiayoupin.model.SAfterSaleTypeModels
import com.first.chujiayoupin.module.commodity.include.downLoad
import com.first.chujiayoupin.module.commodity.include.initOrderDetails
import org.greenrobot.eventbus.Subscribe
import java.text.DecimalFormat

/**
 *  订单详情
 */
class OrderDetailsActivity : BaseActivity() {

    var model: MyOrderDetails? = null

    var total = 0.0//商品总价
    var realPay = 0.0//实际总付款
    var couponMoney = 0.0//优惠券抵扣金额
    var OrderNo: String? = ""//订单编码

    var Pay: String = ""//订单类型

    var list: List<MyOrderDetails> = emptyList()//订单
    var isCheck = true//默认全选
    var productSum: Int? = 0

    var orderModel: SAfterSaleTypeModels? = null

    //金额保留两位小数
    var df: DecimalFormat = DecimalFormat("######0.00")


    override fun initView() {
        setContentView(R.layout.activity_order_details)
        initTitle("订单详情")

        // The intent extra wins when present, and the cache is read only without it, using the key
        // "to" + this class name + "-data".
        OrderNo = if (intent.hasExtra("OrderNo")) {
            intent.getStringExtra("OrderNo")
        } else {
            Cache.popContainsCache<String>("to" + this.javaClass.name + "-data")
        }

        orderModel = SAfterSaleTypeModels()

        initOrderDetails()
    }

    override fun initData() {
        downLoad()
    }


    /**
     * The event's contents are ignored, and any posted RMyOrderDetails only triggers a fresh
     * downLoad.
     */
    @Subscribe
    fun onEvent(model: RMyOrderDetails) {
        downLoad()
    }

}
