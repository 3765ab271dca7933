/*
 * Launches HotVenueActivity from MyView's context with a plain intent, caching nothing first.
 */
package com.first.chujiayoupin.module.my.ui

import android.content.Intent
import android.view.View
import com.first.chujiayoupin.module.commodity.ui.HotVenueActivity
import kotlinx.coroutines.experimental.CoroutineScope

//热门会场
internal class OpenHotVenue(private val myView: MyView) {
    suspend operator fun invoke(scope: CoroutineScope,iv:View?){
        with(myView) {
            // Inside with(myView), context resolves to MyView's own context.
            context.startActivity(Intent(context, HotVenueActivity::class.java))
        }
    }
}
