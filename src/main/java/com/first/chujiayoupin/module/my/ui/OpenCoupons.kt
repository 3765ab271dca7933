/*
 * Invoking an instance starts SelectCouponActivity from the context of the wrapped MyView.
 */
package com.first.chujiayoupin.module.my.ui

import android.content.Intent
import android.view.View
import com.first.chujiayoupin.module.commodity.ui.SelectCouponActivity
import kotlinx.coroutines.experimental.CoroutineScope

class OpenCoupons(private val myView: MyView) {
    operator fun invoke(scope: CoroutineScope, view: View?) {
        myView.apply {
            // Inside apply, context belongs to myView, and the !! throws NullPointerException if
            // it is null.
            context!!.startActivity(Intent(context!!, SelectCouponActivity::class.java))
        }
    }
}
