package com.first.chujiayoupin.model

/**
 * The material whose pictures are picked, and the button text: "确认下载" or "确认分享".
 */
data class selectData(
    val model: Material.MaterialLists? = null,
    val type: String = ""
)
