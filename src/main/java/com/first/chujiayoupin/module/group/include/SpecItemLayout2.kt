/*
 * Returns the goods spec item layout resource id when invoked as a function.
 */
package com.first.chujiayoupin.module.group.include

import com.first.chujiayoupin.R

object SpecItemLayout2 : () -> Int {
  override fun invoke(): Int = R.layout.item_goods_spec
}
