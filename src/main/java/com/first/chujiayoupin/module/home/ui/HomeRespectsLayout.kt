/*
 * Returns the home_respects layout resource id on every call.
 */
package com.first.chujiayoupin.module.home.ui

import com.first.chujiayoupin.R

internal object HomeRespectsLayoutAction
    : () -> Int {
    override fun invoke(): Int = R.layout.home_respects
}
