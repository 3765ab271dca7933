/*
 * Starts MyTracksActivity from MyView's context with a plain intent and no cached data.
 */
package com.first.chujiayoupin.module.my.ui

import android.content.Intent
import android.view.View
import kotlinx.coroutines.experimental.CoroutineScope

//我的足迹
internal class OpenMyTracks(private val myView: MyView) {
    suspend operator fun invoke(scope: CoroutineScope,iv:View?){
        with(myView) {
            // Context is resolved through with(myView).
            context.startActivity(Intent(context, MyTracksActivity::class.java));
        }
    }
}
