/*
 * Sends a favorite request for the product shown in the help goods detail activity, tagged with
 * the shared shop number. It hands the call to a callback built from that same activity.
 */
package com.first.chujiayoupin.module.home.include

import android.view.View
import com.renlalix.base_lib.net.call
import com.renlalix.base_lib.net.load
import com.first.chujiayoupin.model.RFavorite
import com.first.chujiayoupin.module.home.ui.HelpGoodsDetailActivity
import com.first.chujiayoupin.module.home.ui.HomeView
import com.first.chujiayoupin.service.ConnectApi

/**
 * Click handler for the favorite button.
 * Calls favorite API with product info.
 */
internal class FavoriteClickHandler(private val activity: HelpGoodsDetailActivity) {
    operator fun invoke(view: View?) {
        val api = activity.load(ConnectApi::class.java)
        // A missing model or product still sends a request, with empty strings for id and name.
        val call = api.favorite(
            RFavorite(
                activity.model?.product?.id ?: "",
                HomeView.shopNo,
                activity.model?.product?.name ?: "",
                "2"
            )
        )
        call.call(FavoriteCallback(activity))
    }
}
