/*
 * Opens a share popup from the top share button of the help-goods detail activity. It chooses
 * between the loaded bitmap and the app icon the same way the bottom button does.
 */
package com.first.chujiayoupin.module.home.include

import android.view.View
import com.renlalix.base_lib.model.ShareData
import com.renlalix.base_lib.view.showPopup
import com.first.chujiayoupin.R
import com.first.chujiayoupin.module.home.ui.HelpGoodsDetailActivity
import com.first.chujiayoupin.module.main.SharePopupView

/**
 * Unlike the bottom share, this uses shareUrl as the link and remarks as the text. A null
 * shareUrl throws NullPointerException.
 */
fun HelpGoodsDetailActivity.initTopShare(view: View) {
    // With no model loaded, the click is ignored, so no ShareData is built from missing fields.
    if (model == null) return
    // With a bitmap, icon id 0 and the bitmap are passed. Otherwise R.mipmap.icon_mini is used. A
    // missing remarks value becomes empty text instead of failing.
    if (bitmap != null) {
        val sharePopupView =
            SharePopupView(
                this,
                ShareData(
                    model?.shareUrl ?: throw java.lang.NullPointerException(),
                    "快来免费领取价值${model?.product?.price}元的${model?.product?.name}",
                    model?.remarks ?: "",
                    0,
                    bitmap
                )
            )
        sharePopupView.popupView = sharePopupView.showPopup { }
    }else {
        val sharePopupView = SharePopupView(
            this,
            ShareData(
                model?.shareUrl ?: throw java.lang.NullPointerException(),
                "快来免费领取价值${model?.product?.price}元的${model?.product?.name}",
                model?.remarks ?: "",
                R.mipmap.icon_mini
            )
        )
        sharePopupView.popupView = sharePopupView.showPopup { }
    }
}
