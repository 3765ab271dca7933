/*
 * Groups a list of BlackProducts under two title strings, all defaulting to empty.
 */
package com.first.chujiayoupin.model

data class BlackVip(
    val title: String="",
    val title2: String="",
    val products: List<BlackProducts> = emptyList()
)
