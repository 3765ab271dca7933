package com.first.chujiayoupin.model

/**
 * Type and typeName are separate fields, so nothing here keeps them consistent.
 */
data class MyGrowthModel(
    val exp: Int = 0,
    val Type: Int = 0,
    val typeName: String = "",
    val addTime: String = ""
)
