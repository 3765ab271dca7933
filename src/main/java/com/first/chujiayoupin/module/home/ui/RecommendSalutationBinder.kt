/*
 * Binds the bottom salutation image for a Home8 item only while its isNotify flag is set. It loads
 * data.data with a placeholder, then clears the flag so later rebinds skip the reload.
 */
package com.first.chujiayoupin.module.home.ui

import android.view.View
import android.widget.ImageView

import com.renlalix.base_lib.base.DazzleAdapter
import com.renlalix.base_lib.img.loadImageRes
import com.first.chujiayoupin.R
import com.first.chujiayoupin.model.Home8

class RecommendSalutationBinder(private val config: DazzleBannerConfig) : (DazzleAdapter, View, Int, Home8) -> Unit {
    override fun invoke(adapter: DazzleAdapter, item: View, index: Int, data: Home8) {
        if (data.isNotify) {
            config.recommendView.run {
                item.findViewById<ImageView>(R.id.iv_home_mmp_bottom).loadImageRes(data.data, R.mipmap.recommend_salutation)
                data.isNotify = false
            }
        }
    }
}
