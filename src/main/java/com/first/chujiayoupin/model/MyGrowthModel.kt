package com.first.chujiayoupin.model

/**
 * Type and TypeName are separate fields, so nothing here keeps them consistent.
 */
data class MyGrowthModel(
    val Exp: Int = 0,
    val Type: Int = 0,
    val TypeName: String = "",
    val AddTime: String = ""
)
