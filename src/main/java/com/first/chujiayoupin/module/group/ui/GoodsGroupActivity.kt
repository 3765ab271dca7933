/*
 * Shows group-buy product details by placing a GroupLeftView in vp_group and loading it with a
 * pair of ints from Cache. The top and bottom sections come from the initTop and initBottom
 * extensions.
 */
package com.first.chujiayoupin.module.group.ui

import com.renlalix.base_lib.data.cache.Cache
import com.first.chujiayoupin.R
import com.first.chujiayoupin.external.BaseActivity
import com.first.chujiayoupin.model.DetailsJob
import com.first.chujiayoupin.module.group.include.initBottom
import com.first.chujiayoupin.module.group.include.initTop

import kotlinx.android.synthetic.main.activity_goods_group.*

import org.greenrobot.eventbus.Subscribe

/**
 * 商品详情页
 */
class GoodsGroupActivity:BaseActivity() {
    /**
     * Any String event received here finishes the activity, whatever its content.
     */
    @Subscribe
    fun onEvent(model : String){
        finish()
    }

    val itemView by lazy { GroupLeftView(this) }
    override fun initData() {
        // Uses the key "to" + this class name + "-data"; the !! throws if nothing is cached under
        // it.
        val data = Cache.popContainsCache("to" + this.javaClass.name + "-data")!! as Pair<Int, Int>
        itemView.loadData(data)
    }

    override fun initView() {
        setContentView(R.layout.activity_goods_group)
        vp_group.addView(itemView.view)
        initTop()
        initBottom()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the shared DetailsJob when leaving, but only if it is still active.
        if (DetailsJob.job?.isActive == true) {
            DetailsJob.job?.cancel()
        }
    }
}
