/*
 * Closes the dialog held in the shared object reference, from within a coroutine scope; the view
 * is ignored.
 */
package com.first.chujiayoupin.module.home.ui

import android.support.v7.app.AppCompatDialog
import android.view.View
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.experimental.CoroutineScope

suspend fun CoroutineScope.loadNewShareDismiss(dialogs: Ref.ObjectRef<AppCompatDialog>,view: View?) {
    dialogs.element.dismiss()
}
