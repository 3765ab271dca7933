/*
 * Suspending click action that starts BlackCardVipActivity from the context of the MyView given at
 * construction. The result depends only on that view: the scope and clicked view passed to invoke
 * are not read.
 */
package com.first.chujiayoupin.module.my.include

import android.content.Intent
import android.view.View

import com.first.chujiayoupin.module.my.ui.BlackCardVipActivity
import com.first.chujiayoupin.module.my.ui.MyView

import kotlinx.coroutines.experimental.CoroutineScope

class BlackCardVipLauncher {

    constructor(broker: MyView) : super() {
        this.receiver = broker
    }

    private val receiver: MyView


    suspend operator fun invoke(
        `$receiver`: CoroutineScope, `$this$onClick`: View?
    ): Unit {
        receiver.context.startActivity(Intent(receiver.context, BlackCardVipActivity::class.java))
    }
}
