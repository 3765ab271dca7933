/*
 * Wraps a list of HomeData.RobbedTodayInfo.RobbedTodayItem with a mutable isNotify flag that
 * defaults to true.
 */
package com.first.chujiayoupin.model

data class Home5(val data: List<HomeData.RobbedTodayInfo. RobbedTodayItem>, var isNotify: Boolean = true)
