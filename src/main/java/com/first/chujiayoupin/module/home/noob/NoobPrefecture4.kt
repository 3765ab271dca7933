/*
 * Holds a string plus an int type that defaults to -1.
 */
package com.first.chujiayoupin.module.home.noob

data class NoobPrefecture4(
    val data: String,
    val type: Int = -1
)
