/*
 * Pairs one recommended result with its index in the list.
 */
package com.first.chujiayoupin.module.home.ui

import com.first.chujiayoupin.model.RecommentData

data class RecommendData(
    val index: Int,
    val recommendData : RecommentData.Result
)
