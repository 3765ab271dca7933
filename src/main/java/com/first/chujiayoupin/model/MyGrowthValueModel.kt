package com.first.chujiayoupin.model

/**
 * Results has no default and must be passed; TotalExp is Long, unlike Exp.
 */
data class MyGrowthValueModel(
    val TotalExp: Long = 0L,
    val Total: Int = 0,
    val Results: List<MyGrowthModel>
)
