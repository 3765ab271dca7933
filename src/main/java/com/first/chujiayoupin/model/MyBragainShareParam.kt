package com.first.chujiayoupin.model

/**
 * @param CustomerBargainId 砍价记录ID
 */
data class MyBragainShareParam(
    val CustomerBargainId: Int = 0
)
