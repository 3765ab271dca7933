/*
 * Caches an RMyGroup built from "我的订单" and 0, then starts MyOrderActivity.
 */
package com.first.chujiayoupin.module.my.ui

import android.content.Intent
import android.view.View
import com.renlalix.base_lib.data.cache.Cache
import com.first.chujiayoupin.model.RMyGroup
import kotlinx.coroutines.experimental.CoroutineScope

//我的订单
internal class OpenMyOrder(private val myView: MyView) {
    suspend operator fun invoke(scope: CoroutineScope,iv:View?){
        with(myView) {
            val bean = RMyGroup("我的订单", 0)
            // The key is built from MyView's runtime class name and MyOrderActivity's class name.
            // The put runs before the launch.
            Cache.putCache("${myView.javaClass.name}to${MyOrderActivity::class.java.name}-data", bean)
            context.startActivity(Intent(context, MyOrderActivity::class.java))
        }
    }
}
