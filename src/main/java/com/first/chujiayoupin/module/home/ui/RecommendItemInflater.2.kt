package com.first.chujiayoupin.module.home.ui

import android.content.Context
import com.renlalix.base_lib.base.DazzleAdapter
import com.ppx.kotlin.utils.inject.inflate

/**
 * Builds a product view from item_recommend2 for the given context.
 */
val RecommendItemInflater = { adapter: DazzleAdapter, context: Context ->
	inflate(context, RecommendItemLayout)
}
