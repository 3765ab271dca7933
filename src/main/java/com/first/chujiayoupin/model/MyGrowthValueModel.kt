package com.first.chujiayoupin.model

/**
 * results has no default and must be passed; totalExp is Long, unlike Exp.
 */
data class MyGrowthValueModel(
    val totalExp: Long = 0L,
    val total: Int = 0,
    val results: List<MyGrowthModel>
)
