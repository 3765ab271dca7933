/*
 * Returns the grass_master_article_null layout id for an empty order list.
 */
package com.first.chujiayoupin.module.my.include

import com.first.chujiayoupin.R

internal object AllOrderNullLayout : () -> Int {
    override fun invoke(): Int = R.layout.grass_master_article_null
}
