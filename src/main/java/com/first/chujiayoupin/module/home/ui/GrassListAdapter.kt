/*
 * Shows grass community posts as rows in the home recommendation list and opens a post's details
 * when its row is tapped. The adapter inflates ItemHomeCommunityLayout for each row. onNotify then
 * fills the row from a HomeData.GrassList: the first image, the title and content decoded with
 * Base64Uitls, the avatar, the nickname and the like count. A tap stores the post's title and id
 * in Cache under a key built from two class names, then starts GrassDetailsActivity from the
 * RecommendView's context.
 */
package com.first.chujiayoupin.module.home.ui

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.renlalix.base_lib.base.BpAdapter
import com.renlalix.base_lib.data.cache.Cache
import com.renlalix.base_lib.img.loadImage
import com.renlalix.base_lib.img.loadImageRes
import com.first.chujiayoupin.R
import com.first.chujiayoupin.external.Base64Uitls
import com.first.chujiayoupin.model.HomeData
import com.first.chujiayoupin.model.RMyGroup
import com.first.chujiayoupin.module.commodity.ui.GrassDetailsActivity
import com.ppx.kotlin.utils.inject.inflate
import org.jetbrains.anko.sdk25.coroutines.onClick

class GrassListAdapter(private val recommendView: RecommendView) : BpAdapter<HomeData.GrassList>() {

    override fun getView(context: Context, type: Int): View {
        return inflate(context, ItemHomeCommunityLayout)
    }

    override fun onNotify(v: View, index: Int, data: HomeData.GrassList) {
        super.onNotify(v, index, data)

        // Only the first image is shown, and imgUrls must hold at least one entry or this indexing
        // throws.
        v.findViewById<ImageView>(R.id.item_home_community_pic)
            .loadImageRes(data.imgUrls[0])
        v.findViewById<TextView>(R.id.item_home_community_title).text = Base64Uitls().decode(data.grassTitle)
        v.findViewById<TextView>(R.id.item_home_community_content).text = Base64Uitls().decode(data.grassContent)
        v.findViewById<ImageView>(R.id.item_home_community_head)
            .loadImage(data.headPortrait)
        v.findViewById<TextView>(R.id.item_home_community_name).text = data.nickName
        v.findViewById<TextView>(R.id.item_home_community_like).text = data.liked.toString()

        // The cached RMyGroup keeps the still-encoded title, not the decoded text. The key joins
        // the two class names, giving "<RecommendView class>to<GrassDetailsActivity class>-data".
        // It is written before startActivity runs.
        v.onClick {
            // Hand the selected post to the details screen through the cache
            Cache.putCache(
                recommendView.javaClass.name + "to" +
                        GrassDetailsActivity::class.java.name + "-data",
                RMyGroup(data.grassTitle, data.id)
            )
            recommendView.context.startActivity(
                Intent(
                    recommendView.context,
                    GrassDetailsActivity::class.java
                )
            )
        }
    }

}
