/*
 * Loads one category of coupons, selected by State, into a recycler view. initView inflates the
 * layout and sets up the list that matches State. initData requests the coupons for the same State
 * and hands the collected results to that recycler's adapter.
 */
package com.first.chujiayoupin.module.commodity.ui

import android.content.Context
import com.renlalix.base_lib.base.BaseView
import com.renlalix.base_lib.base.toBpAdapter
import com.renlalix.base_lib.external.BMPRecyclerView
import com.renlalix.base_lib.net.call
import com.renlalix.base_lib.net.load
import com.first.chujiayoupin.R
import com.first.chujiayoupin.model.CouponList
import com.first.chujiayoupin.model.RCouponList
import com.first.chujiayoupin.module.commodity.include.initExpiredRcy
import com.first.chujiayoupin.module.commodity.include.initUsableRcy
import com.first.chujiayoupin.module.commodity.include.initUsedRcy
import com.first.chujiayoupin.service.ConnectApi

/***********************************************************
 *
 * 选择优惠卷动态加载框
 *
 * **********************************************************/
class SelectCouponView(context: Context,var State:String) :BaseView(context) {

    /**
     * Holds the most recent response; list keeps the entries that are shown.
     */
    var model : CouponList ?=null
    var flag = true
    var list :MutableList<CouponList.Result> = arrayListOf()

    override fun initData() {
        // The request carries State. Results are appended to list, and the whole list goes to the
        // adapter on each response.
        load(ConnectApi::class.java).couponList(RCouponList(State))call{
            model = result
            model!!.results.mapTo(list){it}
            v!!.findViewById<BMPRecyclerView>(R.id.rv_select_coupon)!!.toBpAdapter()!!
                .notifyDataSetChanged(list)
        }
    }

    override fun initView() {
        initContentView(R.layout.view_select_coupon)

        // Only "1", "2" and "3" set up a list. Any other State inflates the layout and leaves the
        // recycler as it is.
        when(State){
            "1"->{
                initUsableRcy()
            }
            "2"->{
                initUsedRcy()
            }
            "3"->{
                initExpiredRcy()
            }
        }
    }
}
