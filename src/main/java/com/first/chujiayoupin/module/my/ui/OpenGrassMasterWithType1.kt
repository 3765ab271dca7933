/*
 * Same as the type-0 opener, but the cached GrassLiKeRecord carries type 1 for the user's
 * grassMasterId before GrassMasterActivity starts.
 */
package com.first.chujiayoupin.module.my.ui

import android.content.Intent
import android.view.View
import com.renlalix.base_lib.data.cache.Cache
import com.first.chujiayoupin.model.GrassLiKeRecord
import com.first.chujiayoupin.module.commodity.ui.GrassMasterActivity
import kotlinx.coroutines.experimental.CoroutineScope

//种草达人，类型 1
internal class OpenGrassMasterWithType1(private val myView: MyView) {
    suspend operator fun invoke(scope: CoroutineScope, iv: View?) {
        with(myView) {
            // A null userData makes the !! throw, so nothing is cached or started.
            val bean = GrassLiKeRecord(userData!!.grassMasterId, 1)
            // The key is the same as the type-0 opener's, so this put stores under the type-0
            // opener's key.
            Cache.putCache("${myView.javaClass.name}to${GrassMasterActivity::class.java.name}-data", bean)
            context.startActivity(Intent(context, GrassMasterActivity::class.java))
        }
    }
}
