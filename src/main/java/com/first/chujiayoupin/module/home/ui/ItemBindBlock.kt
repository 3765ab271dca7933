/*
 * Binds each banner row: it picks the row's image and wires a click that opens BannerActivity. The
 * poster url is handed over through Cache under a key made of the host view's class name, "to",
 * BannerActivity's class name and "-data".
 */
package com.first.chujiayoupin.module.home.ui

import android.content.Intent
import android.view.View
import com.renlalix.base_lib.base.DazzleAdapter
import com.renlalix.base_lib.data.cache.Cache
import com.renlalix.base_lib.img.loadImage
import com.renlalix.base_lib.img.loadImageRes
import com.renlalix.base_lib.util.isNotNull
import com.renlalix.base_lib.util.isNull
import com.first.chujiayoupin.R
import com.first.chujiayoupin.model.HomePager1
import org.jetbrains.anko.sdk25.coroutines.onClick

internal class ItemBindBlock(val owner: AdapterSetupBlock):(DazzleAdapter,View,Int,HomePager1)->Unit {
    override fun invoke(adapter: DazzleAdapter,item: View,index: Int,data: HomePager1) {
        // Category pages show the banner image, the new-goods page its own picture
        val hasCategory = owner.owner.owner.req?.run {
            categoryId?.isNotNull()
        } ?: false
        // Loads data.data with banner_pic as the error image, or else the fixed new_goods
        // drawable.
        if(hasCategory){item.loadImageRes(data.data,error = R.mipmap.banner_pic)}else{item.loadImage(R.mipmap.new_goods)}
        item.onClick{
            // A null or empty poster url makes the tap do nothing.
            if (data.posterUrl.isNull()) {
                return@onClick
            }
            // Three owner hops reach the view that supplies the class name and the context.
            val view = owner.owner.owner
            data.posterUrl?.let {
                Cache.putCache(view.javaClass.name + "to" + BannerActivity::class.java.name + "-data", it)
            }
            view.context.startActivity(Intent(view.context, BannerActivity::class.java))
        }
    }

}
