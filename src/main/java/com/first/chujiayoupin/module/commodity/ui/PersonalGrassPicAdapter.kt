/*
 * Shows each image URL of one article as a row and opens that article's detail screen when any
 * image is tapped. Every row is bound to the same article, so a tap on any image leads to the same
 * detail page.
 */
package com.first.chujiayoupin.module.commodity.ui

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import com.renlalix.base_lib.base.BpAdapter
import com.renlalix.base_lib.data.cache.Cache
import com.renlalix.base_lib.img.loadImageRes
import com.first.chujiayoupin.R
import com.first.chujiayoupin.model.ArticleList
import com.first.chujiayoupin.model.RMyGroup
import com.ppx.kotlin.utils.inject.inflate
import org.jetbrains.anko.sdk25.coroutines.onClick

class PersonalGrassPicAdapter(private val activity: PersonalGrassActivity, private val data: ArticleList.Articles) : BpAdapter<String>() {
    override fun getView(context: Context, type: Int): View {
        return context.inflate { R.layout.item_imgurl }
    }

    override fun onNotify(v: View, index: Int, st: String) {
        v.findViewById<ImageView>(R.id.iv_imgUrls).loadImageRes(st)
        v.onClick {
            // Hands the article title and id to GrassDetailsActivity through a Cache key built
            // from both class names, written before the activity is started.
            Cache.putCache(activity.javaClass.name + "to" + GrassDetailsActivity::class.java.name + "-data", RMyGroup(data.grassTitle, data.id))
            activity.startActivity(Intent(activity, GrassDetailsActivity::class.java))
        }
    }
}
