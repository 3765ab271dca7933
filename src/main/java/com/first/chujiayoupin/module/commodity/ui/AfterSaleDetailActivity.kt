/*
 * Shows the progress of one after-sale case. The support number comes from the cache, downLoad
 * fetches the data and initRcy sets up the list. Each SAfterSaleDetailModels event runs downLoad
 * again, and on destroy the sticky RMyOrderModel event is cleared.
 */
package com.first.chujiayoupin.module.commodity.ui

import com.renlalix.base_lib.data.cache.Cache
import com.first.chujiayoupin.R
import com.first.chujiayoupin.external.BaseActivity
import com.first.chujiayoupin.model.RMyOrderModel
import com.first.chujiayoupin.model.SAfterSaleDetailModels
import com.first.chujiayoupin.model.SAfterSaleTypeModels
import com.first.chujiayoupin.module.commodity.include.downLoad
import com.first.chujiayoupin.module.commodity.include.initRcy
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class AfterSaleDetailActivity : BaseActivity() {
    var list= listOf<SAfterSaleDetailModels>()
    var supportNo: String? = ""
    override fun initData() {
        // The key is "to" plus this class name plus "-data". A missing entry gives null, which
        // overwrites the empty-string default.
        supportNo = Cache.popContainsCache("to" + javaClass.name + "-data") as String?
        downLoad()
    }

    override fun initView() {
        setContentView(R.layout.activity_after_sale_progress)
        initTitle("售后详情")
        orderModel = SAfterSaleTypeModels()
        initRcy()
    }

    var orderModel: SAfterSaleTypeModels? = null
    var modle: SAfterSaleDetailModels? = null

    @Subscribe
    fun onEvent(mode: SAfterSaleDetailModels) {
        downLoad()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().removeStickyEvent(RMyOrderModel::class.java )
    }
}
