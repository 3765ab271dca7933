/*
 * Holds one order's detail: a service url, the order header in RepOrder and its lines in
 * ROrderDetails. RepOrder.setSellTime runs a one-second countdown text on the UI context. It ends
 * that job only once the TextView is detached and its Activity is destroyed.
 */
package com.first.chujiayoupin.model

import android.app.Activity
import android.view.View
import android.widget.TextView
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.delay
import kotlinx.coroutines.experimental.launch

/**
 * 订单详情: the order and its lines.
 */
data class MyOrderDetails(
    val kfUrl: String = "",
    val order: RepOrder = RepOrder(),
    val orderDetails: List<ROrderDetails> = emptyList()
) {
    /**
     * orderState: 1 待付款 2 待审单 3 待发货 4 待收货 5 已完成 6 申请取消 8 已取消 9 待成团 10 关闭.
     * countdown is the seconds left before the order is acted on automatically.
     */
    data class RepOrder(
        val orderNo: String = "",
        val orderState: Int = 0,
        val orderType: Int = 0,
        val groupBuyState: Int = 0,
        val activityGroupBuyingId: Int = 0,
        val orderMoney: String = "",
        val postageMoney: Double = 0.0,
        val togetherMoney: Double = 0.0,
        val activityCouponMoney: Double = 0.0,
        val payByEnum: String = "",
        val isAllowedSupport: Boolean = false,
        val giftId: Int = 0,
        val giftPackageProduct: BlackProducts = BlackProducts(),
        val receiveName: String = "",
        val receivePhone: String = "",
        val receiveProvince: String = "",
        val receiveCity: String = "",
        val receiveArea: String = "",
        val receiveAddress: String = "",
        val expressCompanyName: String = "",
        val expressNo: String = "",
        val addTime: String = "",
        val payTime: String = "",
        val sendTime: String = "",
        val cancelTime: String = "",
        val applyCancleTime: String = "",
        var countdown: Long = 0L
    ) {
        /**
         * Counts countdown down once a second into tv, e.g. "剩余01时02分03秒自动付款".
         */
        fun setSellTime(tv: TextView, action: String) {
            // The job is held only in this local value, so the listener below is the only place
            // that can cancel it.
            val job = launch(UI) {
                // countdown is decremented on the RepOrder itself, so a later call resumes from
                // what is left. At zero or below the loop is skipped and the text is cleared at
                // once.
                while (countdown > 0) {
                    // The text is not padded. For example, countdown 3723 with action "付款" reads
                    // 剩余1时2分3秒自动付款, from 3723 / 3600 = 1, 3723 % 3600 / 60 = 2 and 3723 % 60 = 3.
                    tv.text = "剩余${countdown / 3600}时${countdown % 3600 / 60}分${countdown % 60}秒自动$action"
                    // Each pass waits one second before decrementing, so the number of passes
                    // equals the starting countdown.
                    delay(1000)
                    countdown--
                }
                // When the count reaches zero, the text is cleared so no stale last value stays on
                // screen.
                tv.text = ""
            }
            tv.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {}
                // If the view's context is not an Activity, the safe cast yields null and null ==
                // false is false. In that case the job is cancelled on the first detach.
                override fun onViewDetachedFromWindow(v: View) {
                    // Scrolled out of the list it goes on counting; it ends with its screen.
                    if ((v.context as? Activity)?.isDestroyed == false) return
                    job.cancel()
                    // Removing the listener after cancelling stops it from running again on later
                    // detaches of the same view.
                    v.removeOnAttachStateChangeListener(this)
                }
            })
        }
    }

    /**
     * One order line. supportNo is its only nullable field, and supportState sits beside it.
     */
    data class ROrderDetails(
        val id: Int = 0,
        val orderNo: String = "",
        val productId: String = "",
        val productName: String = "",
        val imgUrl: String = "",
        val spec: String = "",
        val productPrice: Double = 0.0,
        val productCount: Int = 0,
        val limit: Int = 0,
        val supportNo: String? = null,
        val supportState: Int = 0
    )
}
