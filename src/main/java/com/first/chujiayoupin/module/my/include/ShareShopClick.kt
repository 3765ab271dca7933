/*
 * Suspend click handler that ignores its scope and view and starts ShareShopActivity from the
 * wrapped MyView's context.
 */
package com.first.chujiayoupin.module.my.include

import android.content.Intent
import android.view.View
import com.first.chujiayoupin.module.home.ui.ShareShopActivity
import com.first.chujiayoupin.module.my.ui.MyView
import kotlinx.coroutines.experimental.CoroutineScope

class ShareShopClick(private val receiver: MyView) {
    /**
     * JvmSynthetic hides this operator from Java callers, so only Kotlin code can invoke it.
     */
    @JvmSynthetic
    suspend operator fun invoke(p:CoroutineScope,v:View?){
        receiver.context.startActivity(Intent(receiver.context, ShareShopActivity::class.java))
    }
}
