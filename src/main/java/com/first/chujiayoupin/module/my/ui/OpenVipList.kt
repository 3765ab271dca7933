/*
 * Starts VIPListActivity from MyView's context with a plain intent and no cached data.
 */
package com.first.chujiayoupin.module.my.ui

import android.content.Intent
import android.view.View
import kotlinx.coroutines.experimental.CoroutineScope

//会员列表
internal class OpenVipList(private val myView: MyView) {
    suspend operator fun invoke(scope: CoroutineScope,iv:View?){
        with(myView) {
            // Context is resolved through with(myView).
            context.startActivity(Intent(context, VIPListActivity::class.java))
        }
    }
}
