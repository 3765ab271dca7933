/*
 * Sets up the home page list: the recycler gets pull-to-refresh and load-more blocks, then each
 * model class HomePager1 to HomePager4 gets a line value, a view creator and a binder. All four
 * binders share one HomePageInitLambda; the creators are the inflater objects, or a plain
 * ImageView for HomePager1.
 */
package com.first.chujiayoupin.module.home.ui

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.renlalix.base_lib.base.DazzleAdapter
import com.renlalix.base_lib.base.dazzle
import com.renlalix.base_lib.external.BMPRecyclerView
import com.first.chujiayoupin.model.HomePager1
import com.first.chujiayoupin.model.HomePager2
import com.first.chujiayoupin.model.HomePager3
import com.first.chujiayoupin.model.HomePager4
import org.jetbrains.anko.dip

/*
* recyclerview初始化与处理
* */
class HomePageRecyclerInit(val owner: HomePageView) : (View, View) -> Unit {
    override fun invoke(receiver: View, view: View) {
        // Throws ClassCastException if the view passed in is not a BMPRecyclerView.
        val recycler = view as BMPRecyclerView
        // Both pull blocks receive this object, through which they reach owner.
        recycler.onPullLoad(InitRefreshBlock(this))
        recycler.onPullNext(InitLoadMoreBlock(this))
        recycler.dazzle {
            vertical(4)
            val outer = HomePageInitLambda(recycler, this@HomePageRecyclerInit)
            // each item type gets a span in line, then its view creator and its binder
            val posterCreator = { _: DazzleAdapter, _: Context ->
                ImageView(recycler.context).apply {
                    // At least 750 by 375 dip, a 2:1 box that CENTER_CROP fills by cropping the
                    // image.
                    minimumWidth = dip(750)
                    minimumHeight = dip(375)
                    scaleType = ImageView.ScaleType.CENTER_CROP
                }
            }
            line[HomePager1::class.java] = 4
            // Each pair is written in two steps: the first puts in the creator and keeps any
            // binder already stored, and the second reads that creator back and adds the binder.
            // The map ends holding both, and the same pattern repeats for each type below.
            _createViews[HomePager1::class.java] = Pair(posterCreator, _createViews[HomePager1::class.java]?.second)
            _createViews[HomePager1::class.java] = Pair(_createViews[HomePager1::class.java]?.first, ItemBindBlock(outer))

            line[HomePager2::class.java] = 1
            _createViews[HomePager2::class.java] = Pair(HomeProductInflater, _createViews[HomePager2::class.java]?.second)
            _createViews[HomePager2::class.java] = Pair(_createViews[HomePager2::class.java]?.first, CategoryItemBinder(outer))

            line[HomePager3::class.java] = 4
            _createViews[HomePager3::class.java] = Pair(SelectTitleInflater, _createViews[HomePager3::class.java]?.second)
            _createViews[HomePager3::class.java] = Pair(_createViews[HomePager3::class.java]?.first, HomePager3ItemBinder(outer))

            line[HomePager4::class.java] = 2
            _createViews[HomePager4::class.java] = Pair(ProductItemInflater, _createViews[HomePager4::class.java]?.second)
            _createViews[HomePager4::class.java] = Pair(_createViews[HomePager4::class.java]?.first, HomePager4ItemBinder(outer))
        }
    }
}

/** The name HomePageView and the pull blocks know it by. */
typealias InitViewBlock = HomePageRecyclerInit
