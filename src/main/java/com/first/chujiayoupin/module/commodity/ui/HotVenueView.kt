/*
 * Provides one page of the hot venue pager: initView inflates hot_product_view, creates a fresh
 * HotBroadcastParam and calls initRV, and initData calls download. The class itself only holds
 * state and hands the work to the functions imported from the include package.
 */
package com.first.chujiayoupin.module.commodity.ui

import android.content.Context

import com.renlalix.base_lib.base.BaseView
import com.first.chujiayoupin.R
import com.first.chujiayoupin.model.HotBroadCastVenue
import com.first.chujiayoupin.model.HotBroadcastParam
import com.first.chujiayoupin.module.commodity.include.download
import com.first.chujiayoupin.module.commodity.include.initRV

class HotVenueView : BaseView{
    var param : HotBroadcastParam? = null
    var skip : Int = 0
    var take : Int = 50
     var sizes : Int = 0
    var model : HotBroadCastVenue? = null
    var list = mutableListOf<Any>()
    constructor(context: Context) : super(context) {
    }

    override fun initData() {
        download()
    }

    override fun initView() {
        initContentView(R.layout.hot_product_view)
        param = HotBroadcastParam()
        initRV()

    }
}
