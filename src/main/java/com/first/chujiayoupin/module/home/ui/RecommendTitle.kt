/*
 * Holds the recommendation section's heading, with a fixed default label.
 */
package com.first.chujiayoupin.module.home.ui

data class RecommendTitle (
    val title:String = "猜你喜欢"
)
