/*
 * Sales-details screen with four tabs linked to a view pager, one SalesDetailsView per tab.
 * initSalesViewPager sets up the pager itself.
 */
package com.first.chujiayoupin.module.my.ui

import com.first.chujiayoupin.R
import com.first.chujiayoupin.external.BaseActivity
import com.first.chujiayoupin.module.my.include.initSalesViewPager
import kotlinx.android.synthetic.main.activity_sales_details.*

class SalesDetailsActivity : BaseActivity() {
    // The position of each title matches the index passed to the SalesDetailsView for that page.
    var tabs: List<String> = listOf("全部", "待到账", "已到账", "已失效")

    var lastPix: Int = -1

    override fun initView() {
        setContentView(R.layout.activity_sales_details)
        initTitle("售货明细")
        // Linking the TabLayout to the pager makes the tabs follow the pager's pages and its
        // selection.
        tab_sales_details.setupWithViewPager(vp_sales_details)
        // The indices 0 to 3 line up with the four entries in tabs.
        val itemView: List<SalesDetailsView> =
            listOf(
                SalesDetailsView(this, 0),
                SalesDetailsView(this,1),
                SalesDetailsView(this, 2),
                SalesDetailsView(this, 3)
            )

        // sets the pager adapter, offscreen page limit and page change listener
        initSalesViewPager()
    }

    override fun initData() {
    }

}
