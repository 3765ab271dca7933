/*
 * Suspending click action that opens ReflectActivity from the MyView's context, first putting that
 * view's current userData into Cache when it has one.
 */
package com.first.chujiayoupin.module.my.include

import android.content.Intent
import android.view.View

import com.renlalix.base_lib.data.cache.Cache
import com.first.chujiayoupin.model.UserData
import com.first.chujiayoupin.module.my.ui.MyView
import com.first.chujiayoupin.module.my.ui.ReflectActivity

import kotlinx.coroutines.experimental.CoroutineScope

class ReflectLauncher {

    constructor(broker: MyView) : super() {
        this.receiver = broker
    }

    private val receiver: MyView


    suspend operator fun invoke(
            `$receiver`: CoroutineScope, `$this$onClick`: View?
    ): Unit {
        run {
            val userData: UserData? = receiver.userData
            // When userData is null the cache write is skipped but the activity still starts. The
            // key follows the pattern MyView class name + "to" + ReflectActivity class name +
            // "-data".
            if (userData != null) {
                Cache.putCache(receiver.javaClass.name + "to" + ReflectActivity::class.java.name + "-data", userData)
            }
            receiver.context.startActivity(Intent(receiver.context, ReflectActivity::class.java))
        }
    }
}
