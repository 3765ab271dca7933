/*
 * Binds the shopkeeper block of the home list. When the Home10 item is flagged, the binder loads
 * the background image and wires four image buttons: one to the upgrade handler and the others to
 * the hot venue, grass community and share shop screens. It then clears the flag so later binds of
 * the same item return at once. Each button starts its screen from the RecommendView's context.
 */
package com.first.chujiayoupin.module.home.ui

import android.content.Intent
import android.view.View
import android.widget.ImageView
import com.renlalix.base_lib.base.DazzleAdapter
import com.renlalix.base_lib.img.loadImage
import com.first.chujiayoupin.R
import com.first.chujiayoupin.model.Home10
import com.first.chujiayoupin.module.commodity.ui.GrassCommunityActivity
import com.first.chujiayoupin.module.commodity.ui.HotVenueActivity
import org.jetbrains.anko.sdk25.coroutines.onClick

/**
 * Used as a function value taking the adapter, row view, position and item. The adapter and
 * position are unused.
 */
class ShopkeeperItemBinder(private val recommendView: RecommendView) : (DazzleAdapter, View, Int, Home10) -> Unit{

    override fun invoke(adapter: DazzleAdapter, item: View, index: Int, data: Home10) {
        // Bind the shopkeeper entries only once per data refresh
        if(data.isNotify){
            item.findViewById<ImageView>(R.id.iv_home_shopkeeper_bg).loadImage(R.mipmap.home_shopkeeper_bg)
            // UpgradeVipClickHandler is built per click and called with the click's coroutine scope and
            // the clicked view.
            item.findViewById<ImageView>(R.id.fl_limit_time).onClick { UpgradeVipClickHandler(recommendView)(this, it) }
            item.findViewById<ImageView>(R.id.fl_product_material).onClick {
                recommendView.context.startActivity(
                    Intent(
                        recommendView.context,
                        HotVenueActivity::class.java
                    )
                )
            }
            item.findViewById<ImageView>(R.id.fl_grass).onClick {
                recommendView.context.startActivity(
                    Intent(
                        recommendView.context,
                        GrassCommunityActivity::class.java
                    )
                )
            }
            item.findViewById<ImageView>(R.id.fl_share_shop).onClick {
                recommendView.context.startActivity(
                    Intent(
                        recommendView.context,
                        ShareShopActivity::class.java
                    )
                )
            }
            // For example, the first bind with isNotify true sets all four listeners and flips the
            // flag. A second bind of that item skips everything and relies on the listeners
            // already attached to the view.
            data.isNotify = false
        }
    }

}
