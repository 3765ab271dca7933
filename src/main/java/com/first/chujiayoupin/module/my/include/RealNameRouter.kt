/*
 * Suspending click action that asks ConnectApi's realName endpoint for the user's verification
 * state and routes by it. The request is made through the coroutine scope passed to invoke, and
 * the block given to callNext reads result.state. States 0 and 2 cache the whole result and open
 * RenzhengResultActivity, state 3 opens RealNameActivity, and any other state opens nothing.
 */
package com.first.chujiayoupin.module.my.include

import android.content.Intent
import android.view.View

import com.renlalix.base_lib.data.cache.Cache
import com.renlalix.base_lib.net.callNext
import com.renlalix.base_lib.net.load
import com.first.chujiayoupin.module.my.ui.MyView
import com.first.chujiayoupin.module.my.ui.RealNameActivity
import com.first.chujiayoupin.module.my.ui.RenzhengResultActivity
import com.first.chujiayoupin.service.ConnectApi

import kotlinx.coroutines.experimental.CoroutineScope

class RealNameRouter {

    constructor(broker: MyView) : super() {
        this.receiver = broker
    }

    private val receiver: MyView


    suspend operator fun invoke(
            `$receiver`: CoroutineScope, `$this$onClick`: View?
    ): Unit {
        `$receiver`.load(ConnectApi::class.java).realName().callNext {
            if (result.state == 3 || result.state == 2 || result.state == 0)
            when (result.state) {
                0 -> {
                    // The key is the MyView's runtime class name, then "to", then
                    // RenzhengResultActivity's class name, then "-data", so each MyView subclass
                    // writes its own entry; it is stored before the activity starts.
                    Cache.putCache(receiver.javaClass.name + "to" + RenzhengResultActivity::class.java.name + "-data", result)
                    receiver.context.startActivity(Intent(receiver.context, RenzhengResultActivity::class.java))
                }
                2 -> {
                    Cache.putCache(receiver.javaClass.name + "to" + RenzhengResultActivity::class.java.name + "-data", result)
                    receiver.context.startActivity(Intent(receiver.context, RenzhengResultActivity::class.java))
                }
                3 -> {
                    receiver.context.startActivity(Intent(receiver.context, RealNameActivity::class.java))
                }
            }
        }
    }
}
