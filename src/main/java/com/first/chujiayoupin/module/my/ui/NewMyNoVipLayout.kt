/*
 * Supplies the no-VIP item's layout resource id as a no-argument function.
 */
package com.first.chujiayoupin.module.my.ui

import com.first.chujiayoupin.R

object NewMyNoVipLayout : () -> Int {
    override fun invoke(): Int {
        return R.layout.item_new_my_no_vip
    }
}
