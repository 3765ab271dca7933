/*
 * Opens the grass-master screen with type 0 for the current user's grassMasterId. It caches a
 * GrassLiKeRecord first, then starts GrassMasterActivity.
 */
package com.first.chujiayoupin.module.my.ui

import android.content.Intent
import android.view.View
import com.renlalix.base_lib.data.cache.Cache
import com.first.chujiayoupin.model.GrassLiKeRecord
import com.first.chujiayoupin.module.commodity.ui.GrassMasterActivity
import kotlinx.coroutines.experimental.CoroutineScope

//种草达人，类型 0
internal class OpenGrassMasterWithType0(private val myView: MyView) {
    suspend operator fun invoke(scope: CoroutineScope, iv: View?) {
        with(myView) {
            // userData must be non-null here, or the !! throws before anything is cached or
            // launched.
            val bean = GrassLiKeRecord(userData!!.grassMasterId, 0)
            // The key joins MyView's runtime class name with GrassMasterActivity's class name.
            Cache.putCache("${myView.javaClass.name}to${GrassMasterActivity::class.java.name}-data", bean)
            context.startActivity(Intent(context, GrassMasterActivity::class.java))
        }
    }
}
