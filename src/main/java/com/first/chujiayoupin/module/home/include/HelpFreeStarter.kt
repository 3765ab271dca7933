/*
 * Launches HelpFreeActivity when invoked with 0, first caching any non-null data under a key built
 * from the caller's and the target's class names.
 */
package com.first.chujiayoupin.module.home.include

import android.content.Context
import android.content.Intent
import com.renlalix.base_lib.data.cache.Cache
import com.first.chujiayoupin.external.BaseActivity
import com.first.chujiayoupin.module.home.ui.HelpFreeActivity

/**
 * 处理跳转助力免单界面
 */
class HelpFreeStarter(
    private val context: Context?,
    private val data: Any?
) : Function1<Int, Unit> {
    override fun invoke(p1: Int) {
        // Any other argument value does nothing.
        if (p1 == 0) {
            // Context must be a non-null BaseActivity, or this cast throws.
            val activity = context as BaseActivity
            if (data != null) {
                // The key is the caller's full class name, then "to", HelpFreeActivity's full
                // class name, then "-data".
                Cache.putCache(
                    activity::class.java.name + "to" + HelpFreeActivity::class.java.name + "-data",
                    data
                )
            }
            activity.startActivity(Intent(activity, HelpFreeActivity::class.java))
        }
    }
}
