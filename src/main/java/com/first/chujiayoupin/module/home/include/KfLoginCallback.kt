/*
 * Runs after login with a result code. On 0 it caches the payload for the customer-service page
 * and opens it.
 */
package com.first.chujiayoupin.module.home.include

import android.content.Context
import android.content.Intent
import com.renlalix.base_lib.data.cache.Cache
import com.first.chujiayoupin.external.BaseActivity
import com.first.chujiayoupin.module.commodity.goods.ui.GoodsKfActivity

internal class KfLoginCallback(private val context: Context, private val payload: Any?) : (Int) -> Unit {
    override fun invoke(result: Int) {
        // A nonzero result skips navigation.
        if (result != 0) return
        val activity = context as BaseActivity
        // A null payload is not cached, but the page still opens.
        if (payload != null) {
            Cache.putCache(activity.javaClass.name + "to" + GoodsKfActivity::class.java.name + "-data", payload)
        }
        activity.startActivity(Intent(activity, GoodsKfActivity::class.java))
    }
}
