/*
 * Creates the recommendation title view from MainRecommendTitleLayout, using only the given
 * context.
 */
package com.first.chujiayoupin.module.home.ui

import android.content.Context
import com.renlalix.base_lib.base.DazzleAdapter
import com.ppx.kotlin.utils.inject.inflate

val MainRecommendTitleInflater =
	{ adapter: DazzleAdapter, context: Context ->
		inflate(context, MainRecommendTitleLayout)
	}
