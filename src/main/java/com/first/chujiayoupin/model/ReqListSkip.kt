package com.first.chujiayoupin.model

/**
 * Describe:分页请求model
 */
data class ReqListSkip(
        val Skip: Int = 0,// 跳过数量
        val Take: Int =15 //获取数量
)
