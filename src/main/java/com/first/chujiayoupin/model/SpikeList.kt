package com.first.chujiayoupin.model

/**
 * 秒杀商品: the sessions of the day.
 */
data class SpikeList(
    val activities: List<SpikeActivity> = emptyList(),
    val shareLink: String = "",
    val mallDescription: String = ""
)
