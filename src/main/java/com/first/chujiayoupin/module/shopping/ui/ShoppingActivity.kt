/*
 * Activity that builds a ShoppingView, turns its isCar flag on and shows that view; initData does
 * nothing.
 */
package com.first.chujiayoupin.module.shopping.ui

import com.first.chujiayoupin.external.BaseActivity

class ShoppingActivity : BaseActivity() {

    override fun initView() {
        val view=ShoppingView(this, true)
        view.isCar = true
        setContentView(view.getView())
    }

    override fun initData() {

    }
}
