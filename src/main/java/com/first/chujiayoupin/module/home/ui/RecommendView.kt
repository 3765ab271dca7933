/*
 * Home recommendation screen backed by a pull-to-load BMPRecyclerView. notifyData clears the
 * model, fetches extra recommend data and, in its callback, appends section objects in a fixed
 * order before pushing the list to the adapter. The dazzle config renders these objects and reads
 * bannerSize and context back from this view. A scroll listener records whether the top item is
 * fully visible.
 */
package com.first.chujiayoupin.module.home.ui

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup

import com.renlalix.base_lib.base.BaseView
import com.renlalix.base_lib.base.toBpAdapter
import com.renlalix.base_lib.base.dazzle
import com.renlalix.base_lib.external.BMPRecyclerView
import com.renlalix.base_lib.util.isNotNull
import com.first.chujiayoupin.R
import com.first.chujiayoupin.model.Home1
import com.first.chujiayoupin.model.Home10
import com.first.chujiayoupin.model.Home11
import com.first.chujiayoupin.model.Home12
import com.first.chujiayoupin.model.Home13
import com.first.chujiayoupin.model.Home2
import com.first.chujiayoupin.model.Home3
import com.first.chujiayoupin.model.Home4
import com.first.chujiayoupin.model.Home5
import com.first.chujiayoupin.model.Home7
import com.first.chujiayoupin.model.Home8
import com.first.chujiayoupin.model.HomeData

import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent

/**
 * pullCall receives a reset function. The pull handler passes listView.reset so the caller can end
 * the loading state when its work finishes.
 */
class RecommendView(context: Context, val pullCall: (reset: () -> Unit) -> Unit) : BaseView(context) {

    var currentPosition = 0

    /**
     * True only while item 0 is the first completely visible item. It is updated on every scroll.
     */
    var isDisplay = false

    /**
     * Number of carousel entries, used as the banner modulo divisor. It keeps its old value when a
     * new carousel is empty.
     */
    var bannerSize = 0

    fun notifyData(data: HomeData) {
        // The model is emptied at once but refilled only inside the getRecommendData callback.
        model.clear()
        context.getRecommendData {
            if (data.carouselInfo.isNotEmpty()) {
                model += Home1(data.carouselInfo)
                bannerSize = data.carouselInfo.size
            }
            if (data.platformTrusts.isNotEmpty()) {
                model += Home2(data.platformTrusts)
            }
            // Home11 is always added, right after the trust section.
            model += Home11("")
            if (data.isNewuser) {
                model += Home3(data.newuserZoneImgUrls)
            }
            // Exactly one of Home4 or Home10 is added, chosen by membership.
            if (!data.isMember) {
                model += Home4(data.joinPosters)
            }
            if (data.isMember) {
                model += Home10("")
            }
            if (data.robbedToday.items.isNotEmpty()) {
                model += Home5(data.robbedToday.items)
            }
            if (data.subjectOperations.activityItems.isNotEmpty()) {
                data.subjectOperations.activityItems.forEach { subjectItem ->
                    model += Home13(subjectItem)
                }
            }
            if (data.productModules.isNotEmpty()) {
                data.productModules.forEach {
                    // Each product module becomes a title row followed by one MainProduct per
                    // product, carrying its index within that module.
                    model += MainProductTitle(it.title, it.id)
                    it.products.forEachIndexed { index, repProduct ->
                        model += MainProduct(index, repProduct)
                    }
                }
            }
            if (data.grassArticles.isNotEmpty()) {
                model += Home12(data.grassArticles)
            }
            if (data.singleArea.activityItems.isNotEmpty()) {
                model += Home7(data.singleArea.activityItems)
            }
            // The fetched recommend items go after the single-area section and before the Home8
            // card.
            model.addAll(it)
            if (data.homePageCard.isNotNull()) {
                model += Home8(data.homePageCard)
            }
            (view as BMPRecyclerView).toBpAdapter().notifyDataSetChanged(model)
        }
    }

    /**
     * Holds mixed section objects in display order. This same list is passed to the adapter.
     */
    val model = mutableListOf<Any>()

    override fun initData() {
    }

    override fun initView() {
        initContentView(R.layout.home_recommend)
        val listView = v as BMPRecyclerView
        listView.onPullLoad {
            pullCall {
                listView.reset()
            }
        }
        // The config is given this view, so the banner and salutation binders can read bannerSize
        // and context from it.
        listView.dazzle(DazzleBannerConfig(this@RecommendView))
        listView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Assumes a LinearLayoutManager; any other layout manager makes this cast throw.
                val firstPosition = (recyclerView?.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()
                isDisplay = firstPosition == 0
            }
        })
        // Fixed width of 750 dip, with height matching the parent.
        listView.layoutParams = ViewGroup.LayoutParams(context.dip(750), matchParent)
    }
}
