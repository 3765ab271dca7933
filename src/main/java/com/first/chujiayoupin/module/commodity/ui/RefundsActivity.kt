/*
 * Shows the return-and-refund screen: initView sets the layout and the title, and initData fills
 * the list through initRcy.
 */
package com.first.chujiayoupin.module.commodity.ui

import com.first.chujiayoupin.R
import com.first.chujiayoupin.external.BaseActivity
import com.first.chujiayoupin.module.commodity.include.initRcy

/**
 * 退货退款
 */
class RefundsActivity : BaseActivity() {

    override fun initData() {
        initRcy()
    }

    override fun initView() {
        setContentView(R.layout.activity_refunds)
        initTitle("退货退款")
    }
}
