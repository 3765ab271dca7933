/*
 * A callback that takes a result code. Only code 0 opens BlackCardVipActivity from the captured
 * context, which must be a BaseActivity, after first caching param when it is non-null.
 */
package com.first.chujiayoupin.module.home.ui

import android.content.Context
import android.content.Intent
import com.renlalix.base_lib.data.cache.Cache
import com.first.chujiayoupin.external.BaseActivity
import com.first.chujiayoupin.module.my.ui.BlackCardVipActivity

class RecommendViewInitLambda2BannerClickLogin(
    private val context: Context,
    private val param: Any?
) : (Int) -> Unit {

    override fun invoke(code: Int) {
        if (code == 0) {
            val activity = context as BaseActivity
            if (param != null) {
                // The key joins the activity's class name, "to", BlackCardVipActivity's class name
                // and "-data", which pairs the data with this source and target.
                Cache.putCache(activity.javaClass.name + "to" + BlackCardVipActivity::class.java.name + "-data", param)
            }
            activity.startActivity(Intent(activity, BlackCardVipActivity::class.java))
        }
    }
}
