/*
 * Describes one 0元购 sign-up: product, share image, help counters, state, timer and the friends in
 * custFriList.
 */
package com.first.chujiayoupin.model

/**
 * 单个0元购报名详情 with the friends who helped.
 */
data class MyHelpGoodInfo(
    val name: String = "",
    val imgUrl: String = "",
    val price: Double = 0.0,
    val headimgurl: String = "",
    val shareImgUrl: String = "",
    val productCount: Int = 0,
    val helpAmount: Int = 0,
    val helpCount: Int = 0,
    //0 进行中 1 成功 2 失败
    val state: Int = 0,
    val timer: Long = 0L,
    val custFriList: List<MCustFriList> = emptyList()
) {
    /**
     * One friend row. isHelp is an Int flag, not a Boolean like some flags elsewhere.
     */
    data class MCustFriList(
        val wxName: String = "",
        val headimgurl: String = "",
        val addTime: String = "",
        val remarks: String = "",
        val isHelp: Int = 0
    )
}
