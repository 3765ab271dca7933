/*
 * Click handler that opens GrassCommunityActivity from the RecommendView's context whenever it is
 * invoked.
 */
package com.first.chujiayoupin.module.home.ui

import android.content.Intent
import android.view.View
import com.first.chujiayoupin.module.commodity.ui.GrassCommunityActivity
import kotlinx.coroutines.experimental.CoroutineScope

class GrassCommunityClick (private val recommendView: RecommendView): Function2<CoroutineScope, View?, Unit> {
    /**
     * Both the coroutine scope and the clicked view are ignored, so any view may trigger it.
     */
    override fun invoke(scope: CoroutineScope, view: View?) {
        recommendView.context.startActivity(
            Intent(
                recommendView.context,
                GrassCommunityActivity::class.java
            )
        )
    }
}
