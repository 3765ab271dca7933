/*
 * Suspend click handler that starts UpgradeVipActivity from the recommend view's context. The
 * coroutine scope and the clicked view are ignored.
 */
package com.first.chujiayoupin.module.home.ui

import android.content.Intent
import android.view.View

import com.first.chujiayoupin.module.my.ui.UpgradeVipActivity

import kotlinx.coroutines.experimental.CoroutineScope

class UpgradeVipClickHandler(private val recommendView: RecommendView) {
    suspend operator fun invoke(it: CoroutineScope, data: View?) {
        recommendView.context.startActivity(Intent(recommendView.context, UpgradeVipActivity::class.java))
    }
}
