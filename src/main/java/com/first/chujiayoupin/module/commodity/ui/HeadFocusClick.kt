/*
 * Opens MyFocusActivity after caching model's id under a key of both activity class names joined
 * by "to" plus "-data".
 */
package com.first.chujiayoupin.module.commodity.ui

import android.content.Intent
import android.view.View

import com.renlalix.base_lib.data.cache.Cache

class HeadFocusClick(private val activity: PersonalGrassActivity) : (View?) -> Unit {
    override fun invoke(view: View?) {
        // A null model throws here, before anything is cached.
        Cache.putCache(activity.javaClass.name + "to" + MyFocusActivity::class.java.name + "-data", activity.model!!.id)
        activity.startActivity(Intent(activity, MyFocusActivity::class.java))
    }

}
