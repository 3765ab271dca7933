/*
 * Shows the payment-complete screen for an order handed over through Cache under a key built from
 * this class name, and displays that order's amount. Two buttons lead away: one returns to
 * MainActivity and the other opens OrderDetailsActivity. Each button first puts data in Cache
 * under a key that pairs this class with the target class, then starts the target and finishes
 * this screen. initData looks up views that exist only after initView has set the layout.
 */
package com.first.chujiayoupin.module.commodity

import android.content.Intent
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView

import com.renlalix.base_lib.data.cache.Cache
import com.renlalix.base_lib.event.sendEvent
import com.renlalix.base_lib.view.rmb
import com.first.chujiayoupin.R
import com.first.chujiayoupin.external.BaseActivity
import com.first.chujiayoupin.model.MyOrderDetails
import com.first.chujiayoupin.model.UserData
import com.first.chujiayoupin.module.home.ui.MainOrRecommendView
import com.first.chujiayoupin.module.main.MainActivity

import org.jetbrains.anko.sdk25.coroutines.onClick

class PayStatusActivity : BaseActivity() {
    override fun initData() {
        // The cast accepts null. When nothing is cached, the price text is null and the order
        // button starts OrderDetailsActivity without putting an order number first.
        val data = Cache.popContainsCache("to" + this.javaClass.name + "-data") as MyOrderDetails?
        findViewById<TextView>(R.id.tv_price).text = data?.order?.orderMoney
        findViewById<TextView>(R.id.tv_price).rmb()
        findViewById<Button>(R.id.bt_return).onClick {
            // Puts 0 under the key that MainActivity reads for data sent from this class,
            // following the same sender + "to" + receiver + "-data" pattern.
            Cache.putCache(this@PayStatusActivity.javaClass.name + "to" + MainActivity::class.java.name + "-data", 0)
            startActivity(Intent(this@PayStatusActivity, MainActivity::class.java))
            finish()
        }
        findViewById<Button>(R.id.bt_to_order).onClick {
            data?.order?.orderNo?.let {
                Cache.putCache(this@PayStatusActivity.javaClass.name + "to" + OrderDetailsActivity::class.java.name + "-data", it)
            }
            startActivity(Intent(this@PayStatusActivity, OrderDetailsActivity::class.java))
            finish()
        }
        // Posts a new UserData event so that subscribers to that type are notified after payment.
        sendEvent(this, UserData())
    }

    override fun initView() {
        setContentView(R.layout.activity_pay_status)
        initTitle("支付完成")
        findViewById<FrameLayout>(R.id.fl_recommend).addView(MainOrRecommendView(this).view)
    }
}
