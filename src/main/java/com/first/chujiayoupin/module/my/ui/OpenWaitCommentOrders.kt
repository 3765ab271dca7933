/*
 * Invoking an instance stores RMyGroup("我的订单", 4) in Cache, then starts MyOrderActivity from
 * MyView's context.
 */
package com.first.chujiayoupin.module.my.ui

import android.content.Intent
import android.view.View
import com.renlalix.base_lib.data.cache.Cache
import com.first.chujiayoupin.model.RMyGroup
import kotlinx.coroutines.experimental.CoroutineScope

class OpenWaitCommentOrders(private val myView: MyView) {
    operator fun invoke(scope: CoroutineScope, view: View?) {
        // Inside apply, this is myView, so the key begins with MyView's runtime class name, not
        // this launcher's. The write precedes startActivity, so the entry exists before the
        // activity starts.
        myView.apply {
            // Hands the selected group to MyOrderActivity through the cache
            Cache.putCache(
                "${this.javaClass.name}to${MyOrderActivity::class.java.name}-data",
                RMyGroup("我的订单", 4)
            )
            context!!.startActivity(Intent(context!!, MyOrderActivity::class.java))
        }
    }
}
