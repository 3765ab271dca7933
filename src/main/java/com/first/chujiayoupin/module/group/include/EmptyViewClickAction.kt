/*
 * Function taking a View whose invoke does nothing when called.
 */
package com.first.chujiayoupin.module.group.include

import android.view.View

private object EmptyViewClickAction : Function1<View, Unit> {

    override fun invoke(view: View) {

    }
}
