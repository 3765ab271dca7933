/*
 * Shows hot products for a keyword given at construction. initView inflates the layout, creates
 * the request parameter and sets up the list; initData then fetches the first page, starting at
 * offset 0 with a page size of 50.
 */
package com.first.chujiayoupin.module.commodity.ui

import android.content.Context
import com.renlalix.base_lib.base.BaseView
import com.first.chujiayoupin.R
import com.first.chujiayoupin.model.HotBroadCastProduct
import com.first.chujiayoupin.model.HotBroadcastParam
import com.first.chujiayoupin.module.commodity.include.download
import com.first.chujiayoupin.module.commodity.include.initRV

class HotBroadcastProduct(context: Context, keyword: String) : BaseView(context) {
    var model: HotBroadCastProduct? = null
    var param: HotBroadcastParam? = null
    var skip: Int = 0
    var sizes: Int = 0
    var keyword: String = keyword
    var take: Int = 50
    var list: MutableList<Any> = mutableListOf()

    override fun initView() {
        initContentView(R.layout.hot_product_view)
        // Must exist before initData runs the first fetch.
        param = HotBroadcastParam()
        initRV()
    }

    override fun initData() {
        download()
    }
}
