/*
 * Supplies a view callback that does nothing, for callers that need a (View) -> Unit argument.
 */
package com.first.chujiayoupin.module.home.ui

import android.view.View

object LoadDataNoopViewAction : (View) -> Unit {
    override fun invoke(p1: View) {

    }

}
