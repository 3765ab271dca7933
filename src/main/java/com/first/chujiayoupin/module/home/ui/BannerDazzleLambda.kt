/*
 * Builds the home banner: inflates a layout, makes its RecyclerView a horizontal pager, and
 * attaches an adapter that loads each carousel image and opens BannerActivity on tap. The adapter
 * reports a huge item count and maps each position back into the real carousel list with a modulo.
 */
package com.first.chujiayoupin.module.home.ui

import android.content.Context
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView

import com.renlalix.base_lib.base.BpAdapter
import com.renlalix.base_lib.base.DazzleAdapter
import com.renlalix.base_lib.base.horizontal
import com.renlalix.base_lib.base.isPager
import com.renlalix.base_lib.data.cache.Cache
import com.renlalix.base_lib.img.loadImageRes
import com.renlalix.base_lib.util.isNull
import com.first.chujiayoupin.R
import com.first.chujiayoupin.model.HomeData
import com.ppx.kotlin.utils.inject.inflate

import org.jetbrains.anko.sdk25.coroutines.onClick

class BannerDazzleLambda(private val config: DazzleBannerConfig) : (DazzleAdapter, Context) -> View {
    override fun invoke(adapter: DazzleAdapter, context: Context): View {
        val view = context.inflate(HomeBannerLayoutAction)
        view.findViewById<RecyclerView>(R.id.rv_banner).apply {
            horizontal()
            isPager()
            this.adapter = object : BpAdapter<HomeData.RepCarouselInfo>() {
                override fun getView(context: Context, type: Int): View = context.inflate(ItemHomeBannerLayoutAction)
                override fun onNotify(v: View, index: Int, data: HomeData.RepCarouselInfo) {
                    v.findViewById<ImageView>(R.id.tv_banner).loadImageRes(data.imgUrl, R.mipmap.banner_pic)
                    v.onClick {
                        if (!data.imgHref.isNull()) {
                            // Inside run, this is config.recommendView, so both the cache key and
                            // the context used below come from that view.
                            config.recommendView.run {
                                val href = data.imgHref
                                // the banner link is handed to BannerActivity through the cache
                                if (href != null) {
                                    // The key joins the recommend view's class name, "to",
                                    // BannerActivity's class name and "-data". Only a non-null
                                    // href is stored before the activity starts.
                                    Cache.putCache((this::class.java.name + "to" + BannerActivity::class.java.name + "-data")
                                            , href)
                                }
                                this.context.startActivity(Intent(this.context, BannerActivity::class.java))
                            }
                        }
                    }
                }

                // An Int.MAX_VALUE count lets the pager keep scrolling in both directions. Real
                // entries are chosen in onBindViewHolder.
                override fun getItemCount(): Int = Int.MAX_VALUE

                override fun onBindViewHolder(holder: Item, position: Int) {
                    // The position modulo bannerSize picks the entry. With 3 banners, position 7
                    // binds entry 1. bannerSize must be above zero before any bind, since it is
                    // the divisor.
                    super.onBindViewHolder(holder, position % config.recommendView.bannerSize)
                }
            }
        }
        return view
    }
}
