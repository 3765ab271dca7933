/*
 * Supplies the item_new_my_vip layout id for NewMyViewItemFactory to inflate.
 */
package com.first.chujiayoupin.module.my.ui

import com.first.chujiayoupin.R

@Suppress("LocalVariableName")
internal object NewMyViewItemLayout : Function0<Int> {
    override fun invoke(): Int = R.layout.item_new_my_vip
}
