/*
 * Returns the home_fast_in layout resource ID when invoked, acting as a no-argument function
 * object.
 */
package com.first.chujiayoupin.module.home.ui

import com.first.chujiayoupin.R

object HomeFastInLayout : () -> Int {
    override fun invoke(): Int = R.layout.home_fast_in
}
