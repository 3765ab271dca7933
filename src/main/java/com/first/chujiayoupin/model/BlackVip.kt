package com.first.chujiayoupin.model

/**
 * All fields have defaults, so Kotlin also generates a no-argument constructor.
 */
data class BlackVip(
    val Title: String="",
    val Title2: String="",
    val Products: List<BlackProducts> = emptyList()
)
