/*
 * Caches an RMyGroup built from "我的拼团" and 0, then starts MyGroupOrderActivity.
 */
package com.first.chujiayoupin.module.my.ui

import android.content.Intent
import android.view.View
import com.renlalix.base_lib.data.cache.Cache
import com.first.chujiayoupin.model.RMyGroup
import kotlinx.coroutines.experimental.CoroutineScope

//我的拼团
internal class OpenMyGroupOrder(private val myView: MyView) {
    suspend operator fun invoke(scope: CoroutineScope,iv:View?){
        with(myView) {
            val bean = RMyGroup("我的拼团", 0)
            // The key joins MyView's runtime class name, "to", the activity's class name and
            // "-data". The put runs before startActivity.
            Cache.putCache("${myView.javaClass.name}to${MyGroupOrderActivity::class.java.name}-data", bean)
            context.startActivity(Intent(context, MyGroupOrderActivity::class.java))
        }
    }
}
