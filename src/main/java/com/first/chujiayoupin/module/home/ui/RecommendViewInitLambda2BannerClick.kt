/*
 * Handles a banner click by opening BlackCardVipActivity when the user is logged in. Otherwise it
 * stores a follow-up callback in Cache under "nextEvent" before opening LoginActivity. The scope
 * and view arguments are not read.
 */
package com.first.chujiayoupin.module.home.ui

import android.content.Intent
import android.view.View
import com.renlalix.base_lib.data.cache.Cache
import com.renlalix.base_lib.model.NetEventModel
import com.first.chujiayoupin.external.BaseActivity
import com.first.chujiayoupin.module.main.login.LoginActivity
import com.first.chujiayoupin.module.main.login.isLogin
import com.first.chujiayoupin.module.my.ui.BlackCardVipActivity
import kotlinx.coroutines.experimental.CoroutineScope
import org.jetbrains.anko.startActivity

class RecommendViewInitLambda2BannerClick(
    private val recommendView: RecommendView
) {

    suspend operator fun invoke(scope: CoroutineScope, view: View?) {
        val context = recommendView.context
        if (context.isLogin()) {
            // The view's context must be a BaseActivity here, otherwise this cast throws.
            val activity = context as BaseActivity
            activity.startActivity(Intent(activity, BlackCardVipActivity::class.java))
        } else {
            // after a successful login, continue to the black card page
            Cache.putCache("nextEvent", NetEventModel("", "", RecommendViewInitLambda2BannerClickLogin(context, null)))
            context.startActivity<LoginActivity>()
        }
    }
}
