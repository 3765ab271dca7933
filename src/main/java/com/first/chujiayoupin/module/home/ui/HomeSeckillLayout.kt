/*
 * Returns the home_seckill layout resource id on every call.
 */
package com.first.chujiayoupin.module.home.ui

import com.first.chujiayoupin.R

internal object HomeSeckillLayoutAction
    : () -> Int {
    override fun invoke(): Int = R.layout.home_seckill
}
