/*
 * Wraps a list of HomeData.RepCarouselInfo with a mutable isNotify flag that is true by default.
 */
package com.first.chujiayoupin.model

data class Home1(val data: List<HomeData.RepCarouselInfo>, var isNotify: Boolean = true)
