/*
 * Opens BlackCardVipActivity with a plain Intent built on the stored MyView's context each time
 * the suspending invoke operator runs. No data is cached or fetched before the launch.
 */
package com.first.chujiayoupin.module.my.include

import android.content.Intent
import android.view.View

import com.first.chujiayoupin.module.my.ui.BlackCardVipActivity
import com.first.chujiayoupin.module.my.ui.MyView

import kotlinx.coroutines.experimental.CoroutineScope

class BlackCardVipLauncherAlt {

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
