/*
 * Screen showing one group-buy order's details. initView reads the order number from the cache and
 * lets initOrderDetails set up the page. initData and each RMyOrderDetails event both call
 * downLoad to load the details.
 */
package com.first.chujiayoupin.module.group.ui

import com.renlalix.base_lib.data.cache.Cache
import com.first.chujiayoupin.R
import com.first.chujiayoupin.external.BaseActivity
import com.first.chujiayoupin.model.MyOrderDetails
import com.first.chujiayoupin.model.RMyOrderDetails
import com.first.chujiayoupin.model.SAfterSaleTypeModels
import com.first.chujiayoupin.module.group.include.downLoad
import com.first.chujiayoupin.module.group.include.initOrderDetails

import org.greenrobot.eventbus.Subscribe

class GroupOrderDetailsActivity : BaseActivity() {

    var orderModel: SAfterSaleTypeModels? = null
    var model: MyOrderDetails? = null
    var OrderNo: String? = ""
    var Pay: String = ""

    var list: List<MyOrderDetails> = emptyList()
    var realPay = 0.0
    var couponMoney = 0.0
    var total: Double? =0.0
    var isCheck: Boolean = true
    var productSum: Int? = 0
    @Subscribe
    fun onEvent(model: RMyOrderDetails) {
        downLoad()
    }

    override fun initData() {
        downLoad()
    }

    override fun initView() {
        setContentView(R.layout.activity_order_details)
        initTitle("订单详情")
        // The cache key is "to" plus this class's full name plus "-data". The nullable cast lets
        // OrderNo become null when no entry is found.
        OrderNo = Cache.popContainsCache("to" + javaClass.name + "-data") as String?
        orderModel = SAfterSaleTypeModels()
        initOrderDetails()
    }

}
