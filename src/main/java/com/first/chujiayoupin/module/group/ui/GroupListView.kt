/*
 * Shows the group-buy order list for the order state given to the constructor. initView inflates
 * the layout and sets up the list through initRcy. initData then requests that state's group-buy
 * list in a single call. When the reply arrives, it either shows an empty placeholder or hands the
 * rows to the list adapter.
 */
package com.first.chujiayoupin.module.group.ui

import android.content.Context
import android.support.v7.widget.RecyclerView

import com.renlalix.base_lib.base.BaseView
import com.renlalix.base_lib.base.toBpAdapter
import com.renlalix.base_lib.base.nullView
import com.renlalix.base_lib.external.BMPRecyclerView
import com.renlalix.base_lib.net.call
import com.renlalix.base_lib.net.load
import com.first.chujiayoupin.R
import com.first.chujiayoupin.model.CRepModel
import com.first.chujiayoupin.model.GroupBuyListParam
import com.first.chujiayoupin.model.GroupBuyListResult
import com.first.chujiayoupin.module.group.include.initRcy
import com.first.chujiayoupin.service.ConnectApi

class GroupListView : BaseView {
    var dataList: MutableList<GroupBuyListResult.Result> = ArrayList<GroupBuyListResult.Result>()
    var pageIndex = 0
        private set
    val take = 10
    var type = 0

    constructor(context: Context, OrderState: Int) : super(context) {
        type = OrderState
    }

    override fun initData() {

        // The request passes the state with 0 and 10000, and the reply replaces dataList outright
        // rather than adding to it.
        call(load(ConnectApi::class.java).GroupBuyList2(GroupBuyListParam(type, 0, 10000))) { rep: CRepModel<GroupBuyListResult> ->
            dataList = rep.result.products.results
            // An empty result shows the placeholder image instead of the rows. The safe calls mean
            // nothing is shown if the content view or rv_order is missing.
            if (dataList.size == 0) {
                v?.findViewById<BMPRecyclerView>(R.id.rv_order)?.nullView<RecyclerView>("", R.mipmap.not_group_good)
            } else {
                v?.findViewById<BMPRecyclerView>(R.id.rv_order)?.toBpAdapter()?.notifyDataSetChanged(dataList)
            }
        }
    }

    override fun initView() {
        initContentView(R.layout.grouplist_order)
        initRcy()

    }

}
