/*
 * Shows a coupon picker: a coupon list handed over through Cache is shown in the recycler via
 * initRcy, or a no-coupon tip is shown instead. initView sets the layout and reads a cached id,
 * and initData then fills or hides the views.
 */
package com.first.chujiayoupin.module.commodity.ui

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout

import com.renlalix.base_lib.data.cache.Cache
import com.first.chujiayoupin.R
import com.first.chujiayoupin.external.BaseActivity
import com.first.chujiayoupin.model.Coupon
import com.first.chujiayoupin.module.commodity.include.initRcy

class CouponChoseActivity : BaseActivity() {

    /**
     * Taken from the cache in initView; stays null if no Int was stored under that key.
     */
    var id:Int?=0

    override fun initData() {
        // Pops the list stored under this activity's class-name key. A null list and an empty list
        // are handled the same way.
        val couponlist=Cache.popContainsCache("to${javaClass.name}-data") as List<Coupon>?
        if(couponlist==null){
            // These lookups need the layout set by setContentView in initView.
            val layout:LinearLayout= findViewById(R.id.ll_no_tip) as LinearLayout
            layout.visibility=View.VISIBLE
            val recycler:RecyclerView= findViewById(R.id.recycle_coupon) as RecyclerView
            recycler.visibility=View.GONE
        }else if(couponlist.isEmpty()){
            val layout:LinearLayout= findViewById(R.id.ll_no_tip) as LinearLayout
            layout.visibility=View.VISIBLE
            val recycler:RecyclerView= findViewById(R.id.recycle_coupon) as RecyclerView
            recycler.visibility=View.GONE
        }else {
            initRcy(couponlist)
        }

    }

    override fun initView() {
        setContentView(R.layout.activity_coupon_chose)
        initTitle("选择优惠券")
        // The key joins SelectCouponView's class name with this activity's key.
        id= Cache.popCache(SelectCouponView::class.java.name+"to${javaClass.name}-data") as Int?
    }

}
