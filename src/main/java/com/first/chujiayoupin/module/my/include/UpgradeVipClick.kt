/*
 * Suspend click handler that ignores its scope and view and opens UpgradeVipActivity using the
 * wrapped MyView's context.
 */
package com.first.chujiayoupin.module.my.include

import android.content.Intent
import android.view.View
import com.first.chujiayoupin.module.my.ui.MyView
import com.first.chujiayoupin.module.my.ui.UpgradeVipActivity
import kotlinx.coroutines.experimental.CoroutineScope

class UpgradeVipClick(private val receiver: MyView) {
    /**
     * Marked JvmSynthetic, so Java code cannot see or call this operator.
     */
    @JvmSynthetic
    suspend operator fun invoke(p:CoroutineScope,v:View?){
       receiver.context.startActivity(Intent(receiver.context, UpgradeVipActivity::class.java))
    }
}
