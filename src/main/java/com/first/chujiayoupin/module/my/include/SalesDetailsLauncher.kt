/*
 * Suspending click action that opens SalesDetailsActivity through the context of the MyView held
 * since construction. It caches nothing and makes no request before starting the screen.
 */
package com.first.chujiayoupin.module.my.include

import android.content.Intent
import android.view.View

import com.first.chujiayoupin.module.my.ui.MyView
import com.first.chujiayoupin.module.my.ui.SalesDetailsActivity

import kotlinx.coroutines.experimental.CoroutineScope

class SalesDetailsLauncher {

    constructor(broker: MyView) : super() {
        this.receiver = broker
    }

    private val receiver: MyView


    suspend operator fun invoke(
            `$receiver`: CoroutineScope, `$this$onClick`: View?
    ): Unit {
        receiver.context.startActivity(Intent(receiver.context, SalesDetailsActivity::class.java))
    }
}
