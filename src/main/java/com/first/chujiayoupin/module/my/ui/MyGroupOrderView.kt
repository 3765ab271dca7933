/*
 * Defines one page of the group-order pager, with its content chosen by the OrderStates code.
 * initView inflates myview_allorder, registers the page with EventBus, and calls one of the
 * init*Rcy helpers to match the code. Both initData and each RMyOrderModel event call downLoad.
 * Among its own fields, this class reads only OrderStates.
 */
package com.first.chujiayoupin.module.my.ui

import android.content.Context

import com.renlalix.base_lib.base.BaseView
import com.renlalix.base_lib.event.register
import com.first.chujiayoupin.R
import com.first.chujiayoupin.model.MyOrderModel
import com.first.chujiayoupin.model.RMyOrderModel
import com.first.chujiayoupin.model.SOrerDetails2
import com.first.chujiayoupin.module.my.include.downLoad
import com.first.chujiayoupin.module.my.include.initAllOrderRcy
import com.first.chujiayoupin.module.my.include.initAlreadyShipRcy
import com.first.chujiayoupin.module.my.include.initWaitEvaluationRcy
import com.first.chujiayoupin.module.my.include.initWaitPayRcy
import com.first.chujiayoupin.module.my.include.initWaitShipRcy

import org.greenrobot.eventbus.Subscribe

class MyGroupOrderView(context: Context, OrderStates: String) : BaseView(context) {
    var model: MyOrderModel? = null
    var productSum: Int = 0
    var mContext = context
    var orderState: List<Int>? = arrayListOf()  //订单状态
    var orderType: List<Int>? = arrayListOf()   //订单类型
    var OrderStates = OrderStates
    val list: MutableList<SOrerDetails2> = arrayListOf()
    var gift: String? = ""
    /**
     * Any posted RMyOrderModel triggers a reload whatever it contains, on every page registered at
     * that time.
     */
    @Subscribe
    fun onEvent(mode: RMyOrderModel) {
        downLoad() //调用接口
    }

    override fun initData() {
        downLoad() //调用接口
    }

    override fun initView() {
        initContentView(R.layout.myview_allorder)
        // Registration is what lets onEvent receive posts. A code other than "1" to "5" matches no
        // branch below, so no list setup runs.
        register()//注册EventBus
        //根据页面位置显示内容
        when (OrderStates) {
            //全部订单
            "1" -> initAllOrderRcy()
            //待评价
            "2" -> initWaitEvaluationRcy()
            //待付款
            "3" -> initWaitPayRcy()
            //待发货
            "4" -> initWaitShipRcy()
            //已发货
            "5" -> initAlreadyShipRcy()
        }

    }


}
