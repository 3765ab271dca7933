/*
 * Shows the coupon screen as tabs over a view pager. initView sets the layout and the title, links
 * tab_select_coupon to vp_select_coupon and then calls initViewPager, while initData does nothing.
 */
package com.first.chujiayoupin.module.commodity.ui

import com.first.chujiayoupin.R
import com.first.chujiayoupin.external.BaseActivity
import com.first.chujiayoupin.module.commodity.include.initViewPager
import kotlinx.android.synthetic.main.activity_select_coupon.*

/**
 * 优惠券选择
 */
class SelectCouponActivity : BaseActivity() {

    var tabs: List<String> = listOf("可使用", "已使用", "已失效")
    var lastPix = -1
    override fun initData() {
    }

    override fun initView() {
        setContentView(R.layout.activity_select_coupon)
        initTitle("我的优惠券")
        tab_select_coupon.setupWithViewPager(vp_select_coupon)
        initViewPager()
    }
}
