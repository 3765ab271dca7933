/*
 * Goods screen variant backed by GiftData. It hides the first page, then pulls data for a String
 * id taken from Cache. initView sets the layout before initVp and initTop work on it.
 */
package com.first.chujiayoupin.module.commodity.goods

import com.renlalix.base_lib.base.BaseView
import com.renlalix.base_lib.data.cache.Cache
import com.renlalix.base_lib.view.setShow
import com.first.chujiayoupin.R
import com.first.chujiayoupin.external.BaseActivity
import com.first.chujiayoupin.model.GiftData
import com.first.chujiayoupin.module.commodity.goods.include.initTop
import com.first.chujiayoupin.module.commodity.goods.include.initVp
import com.first.chujiayoupin.module.commodity.goods.include.pull
import com.first.chujiayoupin.module.commodity.goods.ui.GoodsNewLeft
import com.first.chujiayoupin.module.commodity.goods.ui.GoodsRight

class GoodsNewActivity : BaseActivity() {
    var model: GiftData? = null
    val itemView = arrayOf<BaseView>(GoodsNewLeft(this), GoodsRight(this))
    var lastPix = -1

    override fun initData() {
        itemView[0].view.setShow(false)
        // A missing cache entry falls back to id "0".
        pull(Cache.popContainsCache("to" + this.javaClass.name + "-data") as String? ?: "0")
    }

    override fun initView() {
        setContentView(R.layout.activity_goods_new)
        initVp()
        initTop()
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
