/*
 * Tells the user that a product does not exist or has been taken down. It sets the layout and
 * title, adds a recommendation view, and shows a toast; initData does nothing.
 */
package com.first.chujiayoupin.module.commodity.goods

import android.widget.FrameLayout

import com.renlalix.base_lib.show.toast.toast
import com.first.chujiayoupin.R
import com.first.chujiayoupin.external.BaseActivity
import com.first.chujiayoupin.module.home.ui.MainOrRecommendView

class GoodsNotFindActivity : BaseActivity() {
    /**
     * Created on first access, which happens in initView after the layout is set.
     */
    val recommend by lazy { MainOrRecommendView(this, 0) }
    override fun initData() {

    }

    override fun initView() {
        setContentView(R.layout.activity_goods_not_find)
        initTitle("温馨提醒")
        findViewById<FrameLayout>(R.id.fl_recommend).addView(recommend.view)
        toast("商品不存在或已下架")
    }
}
