/*
 * Returns the layout resource used for the main recommendation title row.
 */
package com.first.chujiayoupin.module.home.ui

import com.first.chujiayoupin.R

val MainRecommendTitleLayout =
	{ R.layout.item_main_recommend_title }
