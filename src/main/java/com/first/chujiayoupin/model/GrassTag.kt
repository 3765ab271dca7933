package com.first.chujiayoupin.model

/**
 * 种草标签, one tab each.
 */
data class GrassTag(
    val results: List<Tag> = emptyList()
) {
    data class Tag(
        val id: Int = 0,
        val tagName: String = ""
    )
}
