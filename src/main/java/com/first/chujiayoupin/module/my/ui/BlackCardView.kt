/*
 * Shows a membership goods list in a recycler view inflated from layout_blackcard. setData and
 * setData1 each set a title, append an empty-string entry and then the products or package
 * products of a CustomerVipInit to list2. They then push the whole list to the recycler's adapter,
 * so initView must already have inflated the layout.
 */
package com.first.chujiayoupin.module.my.ui

import android.content.Context
import android.view.LayoutInflater
import com.renlalix.base_lib.base.BaseView
import com.renlalix.base_lib.base.toBpAdapter
import com.renlalix.base_lib.base.verticalVariableMananger
import com.renlalix.base_lib.external.BMPRecyclerView
import com.first.chujiayoupin.R
import com.first.chujiayoupin.model.CustomerVipInit
import com.first.chujiayoupin.module.home.include.initRcy

class BlackCardView(context: Context) : BaseView(context) {
    var customerVipInit: CustomerVipInit? = null
    val list2: MutableList<Any> = mutableListOf()
    var title: String? = ""

    override fun initData() {

    }

    override fun initView() {
        initContentView(R.layout.layout_blackcard)
        initRcy()
    }

    /**
     * list2 is appended to and never cleared, so each call adds an empty string and then every
     * product after whatever the list already holds.
     */
    fun setData(Result: CustomerVipInit) {
        this.customerVipInit = Result
        list2.add("")
        title = "会员专享"
        customerVipInit?.products?.forEach {
            list2.add(it)
        }
        // If v is null or vip_owner_goods is not found, the safe call gives null and the !!
        // throws.
        v?.findViewById<BMPRecyclerView>(R.id.vip_owner_goods)?.toBpAdapter()!!
            .notifyDataSetChanged(list2)
    }

    /**
     * Same flow as setData, but it takes packageProducts and sets the gift-pack title.
     */
    fun setData1(Result: CustomerVipInit) {
        this.customerVipInit = Result
        list2.add("")
        title = "会员礼包"
        customerVipInit?.packageProducts?.forEach {
            list2.add(it)
        }
        v?.findViewById<BMPRecyclerView>(R.id.vip_owner_goods)?.toBpAdapter()!!
            .notifyDataSetChanged(list2)
    }

}
