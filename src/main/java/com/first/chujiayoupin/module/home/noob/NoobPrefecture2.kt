/*
 * Pairs two strings, title and title2, compared by value.
 */
package com.first.chujiayoupin.module.home.noob

data class NoobPrefecture2(
    val title: String,
    val title2: String
)
