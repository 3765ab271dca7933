/*
 * Opens the customer-service page for the model's kf URL. When the user is logged in, the URL is
 * cached under a key built from the class names and the page starts at once. Otherwise a
 * KfLoginCallback holding the URL is cached under "nextEvent", and the login screen starts
 * instead.
 */
package com.first.chujiayoupin.module.home.include

import android.content.Context
import android.content.Intent
import android.view.View
import com.renlalix.base_lib.data.cache.Cache
import com.renlalix.base_lib.model.NetEventModel
import com.first.chujiayoupin.external.BaseActivity
import com.first.chujiayoupin.module.commodity.goods.ui.GoodsKfActivity
import com.first.chujiayoupin.module.home.ui.HelpGoodsDetailActivity
import com.first.chujiayoupin.module.main.login.LoginActivity
import com.first.chujiayoupin.module.main.login.isLogin
import org.jetbrains.anko.internals.AnkoInternals

/**
 * Click handler for KF (customer service) button.
 * Checks login state and navigates to GoodsKfActivity.
 */
internal class KfClickHandler(private val activity: HelpGoodsDetailActivity) {
    operator fun invoke(view: View?) {
        // A null model or null kfUrl makes the click do nothing.
        if (activity.model?.kfUrl != null) {
            val context: Context = activity
            val k = activity.model?.kfUrl ?: ""
            if (context.isLogin()) {
                // The cast assumes the activity extends BaseActivity, and the key uses its runtime
                // class name.
                val baseActivity = context as BaseActivity
                Cache.putCache(baseActivity.javaClass.name + "to" + GoodsKfActivity::class.java.name + "-data", k)
                baseActivity.startActivity(Intent(baseActivity, GoodsKfActivity::class.java))
            } else {
                // Opens the KF page once login has completed
                Cache.putCache("nextEvent", NetEventModel("", "", KfLoginCallback(context, k)))
                // Starts login with no extras.
                AnkoInternals.internalStartActivity(context, LoginActivity::class.java, emptyArray())
            }
        }
    }
}
