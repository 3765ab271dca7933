package com.first.chujiayoupin.module.home.ui

import android.content.Context
import com.renlalix.base_lib.model.ShareData
import com.renlalix.base_lib.view.showPopup
import com.first.chujiayoupin.module.main.SharePopupView

/**
 * Shares a link (imgUrl, the share address as the share calls here name it) with a title and a
 * text, through the share popup (WeChat chat, moments, copy).
 */
class ShareDialog(val context: Context, val title: String, val content: String, val imgUrl: String) {

    fun showShareDialog() {
        SharePopupView(context, ShareData(imgUrl, title, content)).let {
            it.popupView = it.showPopup {}
        }
    }
}
