/*
 * Returns the home_banner layout resource id on every call.
 */
package com.first.chujiayoupin.module.home.ui

import com.first.chujiayoupin.R

internal object HomeBannerLayoutAction
    : () -> Int {
    override fun invoke(): Int = R.layout.home_banner
}
