/*
 * Notice screen that embeds a recommendation view and offers a button to go back to MainActivity.
 * The view is built lazily on first use in initView, and initData loads nothing.
 */
package com.first.chujiayoupin.module.commodity

import android.content.Intent
import android.widget.Button
import android.widget.FrameLayout
import com.renlalix.base_lib.data.cache.Cache
import com.first.chujiayoupin.R
import com.first.chujiayoupin.external.BaseActivity
import com.first.chujiayoupin.module.home.ui.MainOrRecommendView
import com.first.chujiayoupin.module.main.MainActivity
import org.jetbrains.anko.sdk25.coroutines.onClick

class OrderNotFindActivity : BaseActivity() {
    /**
     * The lazy delegate builds the view on first access, which is the addView call in initView.
     */
    val recommend: MainOrRecommendView by lazy { MainOrRecommendView(this, type = 0) }

    override fun initView() {
        setContentView(R.layout.activity_order_not_find)
        initTitle("温馨提示")
        (findViewById<FrameLayout>(R.id.fl_recommend)).addView(recommend.view)//推荐View

        (findViewById<Button>(R.id.bt_to_main)).onClick {
            //跳转MainActivity
            Cache.putCache(this@OrderNotFindActivity.javaClass.name + "to" + MainActivity::class.java.name + "-data", 0)
            // Before this launch a 0 is cached under this class name + "to" + MainActivity's name
            // + "-data".
            startActivity(Intent(this@OrderNotFindActivity, MainActivity::class.java))
        }


    }

    override fun initData() {


    }


}
