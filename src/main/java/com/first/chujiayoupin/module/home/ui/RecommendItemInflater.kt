package com.first.chujiayoupin.module.home.ui

import android.content.Context
import android.view.View
import com.renlalix.base_lib.base.DazzleAdapter
import com.ppx.kotlin.utils.inject.inflate

object RecommendItemInflater : (DazzleAdapter, Context) -> View {
    override operator fun invoke(adapter: DazzleAdapter, context: Context): View {
        // The layout id is passed as a lambda rather than as a View builder: item_recommend2,
        // whose views RecommendBinder binds.
        return context.inflate(RecommendItemLayout)
    }
}
