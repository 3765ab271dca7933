package com.first.chujiayoupin.model

/**
 * The default makes a new three-zero list each call, which the sort filters change in place.
 */
data class HomePager3(val data: MutableList<Int> = mutableListOf(0, 0, 0))
