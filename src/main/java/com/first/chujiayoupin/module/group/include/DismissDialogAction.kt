/*
 * Function object that closes the AppCompatDialog it is invoked with by dismissing it.
 */
package com.first.chujiayoupin.module.group.include

import android.support.v7.app.AppCompatDialog

private object DismissDialogAction : Function1<AppCompatDialog, Unit> {
    override fun invoke(dialog: AppCompatDialog) {
        dialog.dismiss()
    }
}
