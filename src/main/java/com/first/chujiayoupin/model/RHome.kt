/*
 * Data class whose ShopNo defaults to HomeView.shopNo, read afresh at each construction.
 */
package com.first.chujiayoupin.model

import com.first.chujiayoupin.module.home.ui.HomeView

data class RHome(
    val ShopNo: String = HomeView.shopNo
)
