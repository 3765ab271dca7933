/*
 * Routes a click to a real-name screen based on the state returned by ConnectApi's realName call,
 * which is made through the coroutine scope passed to invoke. Inside the callNext block,
 * result.state picks the branch. Only in the branches that open RenzhengResultActivity is the
 * result written to Cache first.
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

class RealNameRouterAlt {

    constructor(broker: MyView) : super() {
        this.receiver = broker
    }

    private val receiver: MyView


    suspend operator fun invoke(
        `$receiver`: CoroutineScope, `$this$onClick`: View?
    ): Unit {
        `$receiver`.load(ConnectApi::class.java).realName().callNext {
            // Only states 0, 2 and 3 pass this check. For example, state 1 skips the when
            // entirely, so the click starts no activity and caches nothing.
            if (result.state == 3 || result.state == 2 || result.state == 0)
            when (result.state) {
                0 -> {
                    // The cache key joins the MyView's runtime class name, "to",
                    // RenzhengResultActivity's class name and "-data"; states 0 and 2 build the
                    // identical key and store the same result object.
                    Cache.putCache(
                        receiver.javaClass.name + "to" + RenzhengResultActivity::class.java.name + "-data",
                        result
                    )
                    receiver.context.startActivity(
                        Intent(
                            receiver.context,
                            RenzhengResultActivity::class.java
                        )
                    )
                }
                2 -> {
                    Cache.putCache(
                        receiver.javaClass.name + "to" + RenzhengResultActivity::class.java.name + "-data",
                        result
                    )
                    receiver.context.startActivity(
                        Intent(
                            receiver.context,
                            RenzhengResultActivity::class.java
                        )
                    )
                }
                // State 3 writes nothing to the cache; RealNameActivity starts from a plain Intent
                // with no extras.
                3 -> {
                    receiver.context.startActivity(
                        Intent(
                            receiver.context,
                            RealNameActivity::class.java
                        )
                    )
                }
            }
        }
    }
}
