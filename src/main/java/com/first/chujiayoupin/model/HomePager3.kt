package com.first.chujiayoupin.model

/**
 * The default makes a new three-zero list each call, exposed read-only.
 */
data class HomePager3(val data: List<Int> = mutableListOf(0, 0, 0))
