/*
 * Starts an after-sale request: it creates an empty SAfterSaleTypeModels, then relies on the
 * shared downLoad and initRcy helpers to fetch data and build the list inside layout
 * activity_after_sale.
 */
package com.first.chujiayoupin.module.commodity.ui

import com.first.chujiayoupin.R
import com.first.chujiayoupin.external.BaseActivity
import com.first.chujiayoupin.model.MyOrderModel
import com.first.chujiayoupin.model.SAfterSaleTypeModels
import com.first.chujiayoupin.model.SOrerDetails1
import com.first.chujiayoupin.module.commodity.include.downLoad
import com.first.chujiayoupin.module.commodity.include.initRcy

class AfterSaleActivity : BaseActivity() {
    val list: MutableList<SOrerDetails1> = arrayListOf()
    var orderModel: SAfterSaleTypeModels? = null
    var model: MyOrderModel? = null
    override fun initData() {
        // A new model replaces any earlier one on each initData call, and it is set before
        // downLoad runs.
        orderModel=SAfterSaleTypeModels()
        downLoad()
    }

    override fun initView() {
        setContentView(R.layout.activity_after_sale)
        initTitle("申请售后")
        initRcy()
    }
}
