/*
 * Returns the layout resource that RecommendTitleInflater uses for its title row.
 */
package com.first.chujiayoupin.module.home.ui

import com.first.chujiayoupin.R

val RecommendTitleLayout = {
	R.layout.item_new_my_recommend_title
}
