/*
 * Lists groups still open, each with its starter's avatar and WeChat nickname and the remain and
 * ends values.
 */
package com.first.chujiayoupin.model

/**
 * 正在拼的团
 */
data class GroupContinueList(
    val results: List<Result> = emptyList()
) {
    data class Result(
        val id: Int = 0,
        val headUrl: String = "",
        val wxNickname: String = "",
        val remain: Int = 0,
        val ends: Long = 0L
    )
}
