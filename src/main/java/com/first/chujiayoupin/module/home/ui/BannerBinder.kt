/*
 * Binds a Home1 banner row for a DazzleAdapter, running the banner setup only while the data's
 * isNotify flag is set.
 */
package com.first.chujiayoupin.module.home.ui

import android.view.View
import com.renlalix.base_lib.base.DazzleAdapter
import com.first.chujiayoupin.model.Home1
import com.first.chujiayoupin.module.home.include.initBanner
import kotlin.Unit

class BannerBinder(val outer: RecommendInitLambda) :
        Function4<DazzleAdapter, View, Int, Home1, Unit> by { adapter: DazzleAdapter, item: View, index: Int, data: Home1 ->
            if (data.isNotify) {
                outer.outer.initBanner(data, item)

                // Clearing the flag makes later rebinds of the same data skip the banner setup.
                data.isNotify = false
            }
        }
