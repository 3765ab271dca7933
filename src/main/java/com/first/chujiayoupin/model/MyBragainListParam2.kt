/*
 * Holds a State filter plus Skip/Take paging values, with Take defaulting to ten.
 */
package com.first.chujiayoupin.model

data class MyBragainListParam2(
    val State: Int = 0,
    var Skip: Int = 0,
    var Take: Int = 10
)
