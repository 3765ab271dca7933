/*
 * Handles the bottom button of the help-goods detail screen. When the loaded model's state is 0 it
 * opens a share popup built from shareImgUrl and the product's price and name. In every other case
 * it shows a GoodsSpecificationFreeView popup for helpGoods. If no model is loaded, the click does
 * nothing.
 */
package com.first.chujiayoupin.module.home.include

import android.view.View
import com.renlalix.base_lib.model.ShareData
import com.renlalix.base_lib.view.showPopup
import com.first.chujiayoupin.R
import com.first.chujiayoupin.module.commodity.goods.ui.GoodsSpecificationFreeView
import com.first.chujiayoupin.module.home.ui.HelpGoodsDetailActivity
import com.first.chujiayoupin.module.main.SharePopupView

fun HelpGoodsDetailActivity.initButtomClick(view: View) {
    if (model == null)
        return
    when {
        // A null state also fails this test and falls to the else branch.
        model?.state == 0 -> {
            // Share with the loaded bitmap, or fall back to the app icon
            if(bitmap != null) {
                // A null shareImgUrl throws NullPointerException before any popup is shown. With a
                // bitmap, the icon argument is 0 and the bitmap itself is passed.
                val sharePopupView = SharePopupView(
                    this,
                    ShareData(
                        model?.shareImgUrl ?: throw java.lang.NullPointerException(),
                        "助我免费领",
                        "快来免费领取价值${model?.product?.price}元的${model?.product?.name}",
                        0,
                        bitmap
                    )
                )
                sharePopupView.popupView = sharePopupView.showPopup { }
            }else{
                val sharePopupView = SharePopupView(
                    this,
                    ShareData(
                        model?.shareImgUrl ?: throw java.lang.NullPointerException(),
                        "助我免费领",
                        "快来免费领取价值${model?.product?.price}元的${model?.product?.name}",
                        R.mipmap.icon_mini
                    )
                )
                sharePopupView.popupView = sharePopupView.showPopup { }
            }
        }
        else -> {
            val goodsDetailView = GoodsSpecificationFreeView(this)
            // A null helpGoods throws NullPointerException here, before showPopup is called.
            goodsDetailView.setModel(helpGoods ?: throw java.lang.NullPointerException(), 0, "")
            val showPopupWindow = goodsDetailView.showPopup { }
            goodsDetailView.setVisibility()
            // The close callback dismisses the window returned by showPopup above, so that window
            // must be captured before close is set.
            goodsDetailView.close { showPopupWindow.dismiss() }
        }
    }
}
