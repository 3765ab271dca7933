/*
 * Callback of type (Int) -> Unit. A result of 0 caches the optional data and opens
 * GoodsKfActivity; any other result is ignored.
 */
package com.first.chujiayoupin.module.commodity.include

import android.content.Context
import android.content.Intent
import com.renlalix.base_lib.data.cache.Cache
import com.first.chujiayoupin.external.BaseActivity
import com.first.chujiayoupin.module.commodity.goods.ui.GoodsKfActivity

class OrderDetailsKfLoginCallback(private val context: Context?, private val data: Any?) : (Int) -> Unit {
    override fun invoke(result: Int) {
        if (result == 0) {
            // This cast throws if the context is null or is not a BaseActivity.
            context as BaseActivity
            if (data != null) {
                Cache.putCache("${context.javaClass.name}to${GoodsKfActivity::class.java.name}-data", data)
            }
            context.startActivity(Intent(context, GoodsKfActivity::class.java))
        }
    }
}
