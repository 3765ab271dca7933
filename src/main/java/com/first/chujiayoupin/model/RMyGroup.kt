package com.first.chujiayoupin.model

/**
 * A page title and the id or tab it opens with, handed between screens.
 */
data class RMyGroup(
    val title: String = "",
    var type: Int = 0
)
