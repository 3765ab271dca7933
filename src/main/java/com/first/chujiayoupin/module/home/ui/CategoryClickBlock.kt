/*
 * Handles a tap on a category entry by storing a search request in Cache and then starting
 * ClassifyCommActivity. The request goes under a key made of the host view's class name, "to", the
 * activity's class name and "-data". Both branches open the same screen and differ only in what
 * the request carries.
 */
package com.first.chujiayoupin.module.home.ui

import android.content.Intent
import android.view.View
import com.renlalix.base_lib.data.cache.Cache
import com.first.chujiayoupin.model.HomePager2
import com.first.chujiayoupin.model.RSearchRequstModel
import com.first.chujiayoupin.module.classify.ui.ClassifyCommActivity
import kotlinx.coroutines.experimental.CoroutineScope

internal class CategoryClickBlock(val owner: CategoryBindBlock,val data: HomePager2) {
    suspend operator fun invoke(scope: CoroutineScope, clicked: View?) {
        // Four owner hops reach the view that holds req and context, so changing how the blocks
        // nest changes this chain.
        val view = this@CategoryClickBlock.owner.owner.owner.owner
        val key = view.javaClass.name + "to" + ClassifyCommActivity::class.java.name + "-data"
        if(data.data.categoryName=="全部"){
            // "All" keeps the current category
            Cache.putCache(key, RSearchRequstModel(categoryName = data.data.categoryName,categoryId = view.req.categoryId))
            view.context.startActivity(Intent(view.context, ClassifyCommActivity::class.java))
        }else{
            // Other entries leave categoryId unset and pass the item's own id, converted to a
            // string, in additional.
            Cache.putCache(key, RSearchRequstModel(categoryName = data.data.categoryName,additional = data.data.id.toString()))
            view.context.startActivity(Intent(view.context, ClassifyCommActivity::class.java))
        }

    }

}
