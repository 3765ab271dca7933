/*
 * Starts SalesDetailsActivity from the view's context when the click handler runs; the intent
 * carries no extras and nothing is cached.
 */
package com.first.chujiayoupin.module.my.ui

import android.content.Intent
import android.view.View
import com.renlalix.base_lib.base.BaseView
import com.first.chujiayoupin.model.NewMyModel1
import kotlinx.coroutines.experimental.CoroutineScope

/**
 * onClick never reads the clicked View argument or data; only view's context is used.
 */
internal class OpenSalesDetailsAction(
    val view: BaseView,
    val data: NewMyModel1
) {
    // Click handler: opens the sales details screen
    val onClick: suspend CoroutineScope.(View?) -> Unit = { clicked ->
        view.context.startActivity(
            Intent(
                view.context,//上下文
                SalesDetailsActivity::class.java
            )
        )
    }

}
