/*
 * Returns the home_add_on_item layout resource id on every call.
 */
package com.first.chujiayoupin.module.home.ui

import com.first.chujiayoupin.R

internal object HomeAddOnItemLayoutAction
    : () -> Int {
    override fun invoke(): Int = R.layout.home_add_on_item
}
