/*
 * A BaseView whose content is inflated from layout_vippower in initView, with setData accepting a
 * CustomerVipInit.
 */
package com.first.chujiayoupin.module.my.ui

import android.content.Context
import com.renlalix.base_lib.base.BaseView
import com.first.chujiayoupin.R
import com.first.chujiayoupin.model.CustomerVipInit

class VipPowerView(context: Context) : BaseView(context) {
    override fun initView() {
        initContentView(R.layout.layout_vippower){
        }
    }

    override fun initData() {

    }

    fun setData(data: CustomerVipInit) {

    }
}
