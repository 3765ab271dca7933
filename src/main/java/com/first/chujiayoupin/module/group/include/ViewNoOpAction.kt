package com.first.chujiayoupin.module.group.include

import android.view.View

/**
 * Does nothing with the view; a single stateless instance is reused.
 */
private object ViewNoOpAction : Function1<View, Unit> {

    override fun invoke(view: View) {

    }
}
