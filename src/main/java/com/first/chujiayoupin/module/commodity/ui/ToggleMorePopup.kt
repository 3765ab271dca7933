/*
 * Toggles the more-options popup for an article row: if a popup window is held it is dismissed,
 * otherwise the popup opens for the row's comm_item frame.
 */
package com.first.chujiayoupin.module.commodity.ui

import android.view.View
import android.widget.FrameLayout
import com.first.chujiayoupin.R
import com.first.chujiayoupin.model.ArticleList

internal suspend fun PersonalGrassActivity.toggleMorePopup(v: View, data: ArticleList.Articles) {
    if ((mMorePopupWindow) != null) popDismiss()
    else {
        val layout: FrameLayout = v.findViewById(R.id.comm_item)
        showMore(layout, data)
    }
}
