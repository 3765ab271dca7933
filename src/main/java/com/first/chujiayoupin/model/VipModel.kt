/*
 * Holds a count and one page of the VIP members this user recommended.
 */
package com.first.chujiayoupin.model

/**
 * 我推荐的VIP
 */
data class VipModel(
    val total: Int = 0,
    val results: List<SResults> = emptyList()
) {
    /**
     * One recommended member: WeChat nickname, avatar and auth time.
     */
    data class SResults(
        val wxNickname: String = "",
        val headUrl: String = "",
        val authTime: String = ""
    )
}
