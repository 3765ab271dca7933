/*
 * Shows one sales list whose kind is fixed by stateParam at construction; initView inflates the
 * layout and picks one of four list setups, and initData hands loading to downLoad.
 */
package com.first.chujiayoupin.module.my.ui

import android.annotation.SuppressLint
import android.content.Context
import com.renlalix.base_lib.base.BaseView
import com.first.chujiayoupin.R
import com.first.chujiayoupin.model.GetSaleList
import com.first.chujiayoupin.model.SSaleLists
import com.first.chujiayoupin.module.my.include.downLoad
import com.first.chujiayoupin.module.my.include.initAllRcy
import com.first.chujiayoupin.module.my.include.initWaitArrivalRcy
import com.first.chujiayoupin.module.my.include.initAlreadyArrivalRcy
import com.first.chujiayoupin.module.my.include.initexpiredRcy

@SuppressLint("ViewConstructor")
class SalesDetailsView(context: Context, var stateParam: Int) : BaseView(context) {
    var model: GetSaleList? = null
    var list = mutableListOf<SSaleLists>()
    override fun initData() {
        downLoad()
    }

    override fun initView() {
        initContentView(R.layout.view_sales_details)
        // Values 0, 1 and 2 pick the all, waiting-arrival and already-arrived lists; any other
        // value, such as 3 or -1, falls through to the expired list.
        when (stateParam) {
            0 -> initAllRcy()
            1 -> initWaitArrivalRcy()
            2 -> initAlreadyArrivalRcy()
            else -> initexpiredRcy()
        }
    }
}
