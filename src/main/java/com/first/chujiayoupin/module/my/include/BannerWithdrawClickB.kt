/*
 * Handles a click by writing a fixed withdraw address to Cache and then launching BannerActivity
 * with the wrapped MyView's context.
 */
package com.first.chujiayoupin.module.my.include

import android.content.Intent
import android.view.View
import com.renlalix.base_lib.data.cache.Cache
import com.first.chujiayoupin.module.home.ui.BannerActivity
import com.first.chujiayoupin.module.my.ui.MyView
import kotlinx.coroutines.experimental.CoroutineScope

class BannerWithdrawClickB(private val receiver: MyView) {
    @JvmSynthetic
    suspend operator fun invoke(p:CoroutineScope,v:View?){
        val data="http://wallet.example/withdraw/index?mallid=0&type=4"
        // cache key the BannerActivity reads its URL from
        val key=receiver.javaClass.name + "to" + BannerActivity::class.java.name + "-data"
        Cache.putCache(key,data)
        receiver.context.startActivity(Intent(receiver.context, BannerActivity::class.java))
    }
}
