/*
 * Dismisses the dialog held in a shared reference, then finishes the activity.
 */
package com.first.chujiayoupin.module.home.ui

import android.support.v7.app.AppCompatDialog
import kotlin.jvm.internal.Ref

fun dismissAndFinish(dialogs: Ref.ObjectRef<Any>, activity: ReducePriceDetailsActivity) {
    (dialogs.element as AppCompatDialog).dismiss()
    activity.finish()
}
