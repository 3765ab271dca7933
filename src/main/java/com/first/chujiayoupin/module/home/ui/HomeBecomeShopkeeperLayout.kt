/*
 * Returns the home_become_shopkeeper layout resource ID when invoked, acting as a no-argument
 * function object.
 */
package com.first.chujiayoupin.module.home.ui

import com.first.chujiayoupin.R

object HomeBecomeShopkeeperLayout : () -> Int {
    override fun invoke(): Int = R.layout.home_become_shopkeeper
}
