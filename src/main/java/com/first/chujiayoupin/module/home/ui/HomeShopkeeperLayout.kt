/*
 * Returns the home_shopkeeper layout resource id on every call.
 */
package com.first.chujiayoupin.module.home.ui

import com.first.chujiayoupin.R

internal object HomeShopkeeperLayoutAction
    : () -> Int {
    override fun invoke(): Int = R.layout.home_shopkeeper
}
