/*
 * Runs the main screen as four tabs that share one content frame. Each tab button's radio handlers
 * record its index in pagerIndex and swap that tab's view into the frame. onResume uses pagerIndex
 * to refresh the current tab, onNewIntent passes a cached Int to notifyAny, and pause and destroy
 * stop the home job and clear sticky EventBus events.
 */
package com.first.chujiayoupin.module.main

import android.content.Intent
import android.os.Build
import android.support.annotation.RequiresApi
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.renlalix.base_lib.base.BaseView
import com.renlalix.base_lib.data.cache.Cache
import com.renlalix.base_lib.data.sp.getSpData
import com.renlalix.base_lib.data.sp.hasSpData
import com.renlalix.base_lib.util.NotificationUtil
import com.renlalix.base_lib.view.showDialog
import com.first.chujiayoupin.R
import com.first.chujiayoupin.external.BaseActivity
import com.first.chujiayoupin.external.HintDialogView
import com.first.chujiayoupin.model.HomeData
import com.first.chujiayoupin.model.HomeJob
import com.first.chujiayoupin.model.RShoppingCart
import com.first.chujiayoupin.module.classify.ui.ClassifyView
import com.first.chujiayoupin.module.home.ui.HomeView
import com.first.chujiayoupin.module.my.ui.NewMyView
import com.first.chujiayoupin.module.shopping.ui.ShoppingView
import com.ppx.kotlin.utils.inject.notifyAny
import com.ppx.kotlin.utils.inject.radio
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.dip

class MainActivity : BaseActivity() {
    /**
     * Tab index: 0 home, 1 classify, 2 shopping, 3 my. onResume reads it to pick which view to
     * refresh.
     */
    var pagerIndex = 0
    /**
     * Each tab view is built on first use and then kept, so returning to a tab reuses the same
     * instance.
     */
    val homeView by lazy { HomeView(this) }
    val shoppingView by lazy { ShoppingView(this, false) }
    val myView by lazy { NewMyView(this) }
    val classifyView by lazy { ClassifyView(this) }
    override fun initData() {
    }

    override fun onResume() {
        super.onResume()
        when (pagerIndex) {
            0 -> homeView.initData()
            // The my tab refreshes only when the isLogin flag exists and is true. Tabs 1 and 2 are
            // never refreshed here.
            3 -> if (hasSpData("isLogin")
                    && getSpData("isLogin", false)
            ) {
                myView.initData()
            }
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        val type = Cache.popContainsCache("to${javaClass.name}-data")
        when (type) {
            is Int -> findViewById<LinearLayout>(R.id.main).notifyAny(type)
        }
    }

    @RequiresApi(Build.VERSION_CODES.KITKAT)
    override fun initView() {
        setSwipeAnyWhere(false)
        setContentView(R.layout.activity_main)
        findViewById<FrameLayout>(R.id.home).radio(
                {
                    pagerIndex = 0
                },
                {
                    showTab(homeView)
                    homeView.initData()
                }
        )
        findViewById<FrameLayout>(R.id.classify).radio(
                {
                    pagerIndex = 1
                },
                {
                    showTab(classifyView)
                    classifyView.initData()
                }
        )
        findViewById<FrameLayout>(R.id.shopping).radio(
                {
                    pagerIndex = 2
                },
                {
                    showTab(shoppingView)
                    shoppingView.initData()
                }
        )
        findViewById<FrameLayout>(R.id.my).radio(
                {
                    pagerIndex = 3
                },
                {
                    showTab(myView)
                    myView.initData()
                }
        )
        findViewById<LinearLayout>(R.id.main).notifyAny(0)
        // When notifications are off, a 500 by 400 dp dialog offers to open notification settings,
        // and its confirm action opens them and closes the dialog.
        if (!NotificationUtil.isOpenNotification(this)) { HintDialogView(this, "权限设置", "您还没开启接收示例商城通知权限？，将错过为您推送的干货哦~", "暂不设置", "去设置") { NotificationUtil.setNotification(this@MainActivity); dismiss() }.apply { dialog = this.showDialog(this@MainActivity.dip(500), this@MainActivity.dip(400)) {} } }
    }

    /** Puts the chosen tab's view in the frame above the tab bar. */
    private fun showTab(tab: BaseView) = findViewById<FrameLayout>(R.id.fl_content).run {
        // Clearing first keeps a single tab in the frame and detaches the old view, so re-adding
        // the same tab view never finds it already parented.
        removeAllViews()
        addView(tab.view)
    }

    override fun onPause() {
        super.onPause()
        // Stops a running home job when the screen is paused, and onResume calls homeView.initData
        // again when pagerIndex is 0.
        if (HomeJob.job?.isActive == true) {
            HomeJob.job?.cancel()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // A sticky event of each type is removed only while a subscriber for it is still
        // registered, and otherwise it stays in EventBus.
        if (EventBus.getDefault().hasSubscriberForEvent(RShoppingCart::class.java)) {
            EventBus.getDefault().removeStickyEvent(RShoppingCart::class.java)
        }
        if (EventBus.getDefault().hasSubscriberForEvent(HomeData::class.java)) {
            EventBus.getDefault().removeStickyEvent(HomeData::class.java)
        }
    }
}
