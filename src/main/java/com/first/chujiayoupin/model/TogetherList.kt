package com.first.chujiayoupin.model

/**
 * 凑单专区
 */
data class TogetherList(
    val couDanModule: HomeData.SingleAreaInfo.CoudanItem = HomeData.SingleAreaInfo.CoudanItem(),
    val activities: List<TogetherActivity> = emptyList(),
    val shareLink: String = "",
    val mallDescription: String = ""
)
