/*
 * Click handler that caches a SubjectData built from the shared activity id and name refs, then
 * opens GoodsSubjectActivity. The scope, view and vs values are not read.
 */
package com.first.chujiayoupin.module.home.ui

import android.content.Intent
import android.view.View
import com.renlalix.base_lib.data.cache.Cache
import com.first.chujiayoupin.model.SubjectData
import com.first.chujiayoupin.module.commodity.goods.ui.GoodsSubjectActivity
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.experimental.CoroutineScope

class RecommendViewInitLambda2Subject(
    private val activityId2: Ref.IntRef,
    private val activityName2: Ref.ObjectRef<String>,
    private val recommendView: RecommendView,
    private val vs: View
) {

    suspend operator fun invoke(scope: CoroutineScope, view: View?) {
        // The refs are read when the click happens, so they carry their latest values. The cache
        // key joins RecommendView's class name, "to", GoodsSubjectActivity's class name and
        // "-data".
        Cache.putCache(recommendView.javaClass.name + "to" + GoodsSubjectActivity::class.java.name + "-data", SubjectData(activityId2.element, activityName2.element))
        recommendView.context.startActivity(Intent(recommendView.context, GoodsSubjectActivity::class.java))
    }
}
