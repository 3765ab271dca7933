/*
 * Shows the order list for the order state given to the constructor, building the layout, list and
 * fetch through extension functions from the include package. initView must run before initData,
 * because initData writes into the request object that initView creates.
 */
package com.first.chujiayoupin.module.my.ui

import android.content.Context
import com.renlalix.base_lib.base.BaseView
import com.renlalix.base_lib.event.register
import com.first.chujiayoupin.R
import com.first.chujiayoupin.model.MyOrderModel
import com.first.chujiayoupin.model.RMyOrderModel
import com.first.chujiayoupin.model.SOrerDetails
import com.first.chujiayoupin.module.my.include.downLoad
import com.first.chujiayoupin.module.my.include.initAllOrderRcy
import org.greenrobot.eventbus.Subscribe

class MyOrderView(context: Context, OrderState: String) : BaseView(context) {
    var model: MyOrderModel? = null
    var orderModel: RMyOrderModel? = null
    var mContext: Context = context
    var orderState: String = OrderState
    val list: MutableList<SOrerDetails> = mutableListOf()
    var productSum = 0 //订单商品总数
    var gift: String? = ""

    /**
     * Any posted RMyOrderModel reloads the list after register(); the event's contents are
     * ignored.
     */
    @Subscribe
    fun onEvent(mode: RMyOrderModel) {
        downLoad()
    }

    override fun initData() {
        // Throws if initView has not yet created orderModel.
        orderModel!!.orderStateParam = orderState
        downLoad()
    }

    override fun initView() {
        initContentView(R.layout.myview_allorder)
        orderModel = RMyOrderModel()
        register()
        initAllOrderRcy()
    }

}
