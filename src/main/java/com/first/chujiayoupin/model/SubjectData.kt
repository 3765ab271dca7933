package com.first.chujiayoupin.model

/**
 * The subject activity the subject goods screen opens with.
 */
data class SubjectData(
    val id: Int = 0,
    val title: String = ""
)
