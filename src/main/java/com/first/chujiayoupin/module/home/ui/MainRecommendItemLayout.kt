/*
 * Returns the layout resource used for recommended-product cells.
 */
package com.first.chujiayoupin.module.home.ui

import com.first.chujiayoupin.R

val MainRecommendItemLayout =
	{ R.layout.item_recommend2 }
