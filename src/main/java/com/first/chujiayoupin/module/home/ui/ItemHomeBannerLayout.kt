package com.first.chujiayoupin.module.home.ui

import com.first.chujiayoupin.R

/**
 * Returns the item_home_banner layout resource id on every call.
 */
internal object ItemHomeBannerLayoutAction
    : () -> Int {
    override fun invoke(): Int = R.layout.item_home_banner
}
