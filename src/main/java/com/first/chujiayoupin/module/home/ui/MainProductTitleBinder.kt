/*
 * Binds a MainProductTitle to its item view by setting the title text. A click caches an
 * RSearchRequstModel made of the title and data.id as subCateId, then starts ClassifyCommActivity
 * from the item's context cast to BaseActivity. The cache key is built from RecommendView's class
 * name, not this binder's, joined with ClassifyCommActivity's name.
 */
package com.first.chujiayoupin.module.home.ui

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.renlalix.base_lib.base.DazzleAdapter
import com.renlalix.base_lib.data.cache.Cache
import com.first.chujiayoupin.R
import com.first.chujiayoupin.model.RSearchRequstModel
import com.first.chujiayoupin.module.classify.ui.ClassifyCommActivity
import org.jetbrains.anko.find
import org.jetbrains.anko.sdk25.coroutines.onClick

object MainProductTitleBinder : (DazzleAdapter, View, Int, MainProductTitle) -> Unit {
    override operator fun invoke(adapter: DazzleAdapter, item: View, index: Int, data: MainProductTitle) {

        item.find<TextView>(R.id.main_product_title).text = data.title

        item.onClick {
            Cache.putCache(
                    RecommendView::class.java.name + "to" + ClassifyCommActivity::class.java.name + "-data", RSearchRequstModel(title = data.title, subCateId = data.id)
            )
            val activity = item.context as com.first.chujiayoupin.external.BaseActivity
            activity.startActivity(Intent(activity, ClassifyCommActivity::class.java))
        }
    }
}
