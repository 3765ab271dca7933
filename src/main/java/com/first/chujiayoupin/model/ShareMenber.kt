/*
 * Holds what the shop-share screen shows: a link, invite title and text, poster image urls and
 * question-and-answer pairs.
 */
package com.first.chujiayoupin.model

/**
 * 分享店铺: invite texts, poster images and common questions.
 */
data class ShareMenber(
    val shareLink: String = "",
    val inviteShareTitle: String = "",
    val inviteShareContent: String = "",
    val imgUrls: List<String> = emptyList(),
    val commonQuestions: List<CommonQuestion> = emptyList()
) {
    /**
     * One common question with its answer text.
     */
    data class CommonQuestion(
        val title: String = "",
        val content: String = ""
    )
}
