/*
 * Binds one service cell in a list adapter, taking its name and picture from a NewMyModel5, and on
 * click opens the page selected by data.index. Several branches cache start data under a key built
 * from the outer view's class and the target class before starting the activity, so the cache
 * write must come first. The outer view also supplies the context and the user data that some
 * branches pass on.
 */
package com.first.chujiayoupin.module.my.ui

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.renlalix.base_lib.base.DazzleAdapter
import com.renlalix.base_lib.data.cache.Cache
import com.renlalix.base_lib.img.loadImage
import com.first.chujiayoupin.R
import com.first.chujiayoupin.model.GrassLiKeRecord
import com.first.chujiayoupin.model.NewMyModel5
import com.first.chujiayoupin.model.RMyGroup
import com.first.chujiayoupin.module.commodity.OrderAddressActivity
import com.first.chujiayoupin.module.commodity.ui.GrassMasterActivity
import com.first.chujiayoupin.module.commodity.ui.HotVenueActivity
import com.first.chujiayoupin.module.commodity.ui.SelectCouponActivity
import com.first.chujiayoupin.module.group.ui.GroupListActivity
import com.first.chujiayoupin.module.my.vipcard.GoldCardActivity

import org.jetbrains.anko.sdk25.coroutines.onClick

internal class NewMyServiceItemBinder(private val outer: NewMyViewInitView11) : (DazzleAdapter, View, Int, NewMyModel5) -> Unit {
    override fun invoke(p1: DazzleAdapter, p2: View, index: Int, data: NewMyModel5) {
        p2.findViewById<TextView>(R.id.item_new_my_service_name).text = data.name
        p2.findViewById<ImageView>(R.id.item_new_my_service_pic).loadImage(data.picId)
        p2.onClick {
            // Indices 12 and 13, and any index above 14, match no branch, so a click on those
            // cells does nothing.
            when (data.index) {
                0 -> startPage<SelectCouponActivity>()
                // This branch starts GroupListActivity and then MyGroupOrderActivity, and caches
                // the title with 0 only for the second page.
                1 -> {
                    startPage<GroupListActivity>()
                    putPageData<MyGroupOrderActivity>(RMyGroup("我的拼团", 0))
                    startPage<MyGroupOrderActivity>()
                }
                2 -> startPage<VIPListActivity>()
                3 -> startPage<GoldCardActivity>()
                4 -> {
                    // userData may be null; the fans page is opened anyway, just without any
                    // cached data.
                    val userData = outer.outer.outer.userData
                    if (userData != null) {
                        putPageData<MyFansActivity>(userData)
                    }
                    startPage<MyFansActivity>()
                }
                5 -> startPage<OrderAddressActivity>()
                6 -> startPage<UpgradeVipActivity>()
                7 -> startPage<HotVenueActivity>()
                8 -> startPage<MyFavoriteActivity>()
                9 -> startPage<MyTracksActivity>()
                10 -> {
                    // Branches 10 and 11 pass the same grassMasterId with 0 or 1. Here userData is
                    // asserted non-null, so a click while it is null throws.
                    putPageData<GrassMasterActivity>(GrassLiKeRecord(outer.outer.outer.userData!!.grassMasterId, 0))
                    startPage<GrassMasterActivity>()
                }
                11 -> {
                    putPageData<GrassMasterActivity>(GrassLiKeRecord(outer.outer.outer.userData!!.grassMasterId, 1))
                    startPage<GrassMasterActivity>()
                }
                14 -> startPage<MyFriendActivity>()
            }
        }
    }

    // Caches the start data under the key the target page reads it from
    private inline fun <reified T : Any> putPageData(pageData: Any) {
        val view = outer.outer.outer
        Cache.putCache(view.javaClass.name + "to" + T::class.java.name + "-data", pageData)
    }

    /**
     * Starts T from the outer view's context with no extras, so any start data reaches it only
     * through the cache.
     */
    private inline fun <reified T : Any> startPage() {
        val view = outer.outer.outer
        view.context.startActivity(Intent(view.context, T::class.java))
    }
}
