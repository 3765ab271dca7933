/*
 * Returns the item_personal_grass layout resource id when called as a function with no arguments.
 */
package com.first.chujiayoupin.module.commodity.ui

import com.first.chujiayoupin.R

internal object PersonalGrassItemLayout : (() -> Int) {
    override fun invoke(): Int {
        return R.layout.item_personal_grass
    }
}
