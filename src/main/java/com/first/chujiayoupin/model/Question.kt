package com.first.chujiayoupin.model

/**
 * 常见问题; content is html.
 */
data class Question(
    val title: String = "",
    val content: String = ""
)
