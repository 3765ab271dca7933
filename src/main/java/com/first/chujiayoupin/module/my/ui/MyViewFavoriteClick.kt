/*
 * Click handler extension on BaseView that starts MyFavoriteActivity from the BaseView's context.
 */
package com.first.chujiayoupin.module.my.ui

import android.content.Intent
import android.view.View
import com.renlalix.base_lib.base.BaseView
import kotlinx.coroutines.experimental.CoroutineScope

internal suspend fun BaseView.favoriteClick(scope: CoroutineScope, view: View?) {
    // The explicit Intent carries no extras or flags.
    context.startActivity(Intent(context, MyFavoriteActivity::class.java))
}
