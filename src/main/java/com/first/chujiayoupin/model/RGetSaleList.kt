/*
 * Data class carrying an integer StateParam plus Skip and Take paging counts, all defaulting to
 * zero.
 */
package com.first.chujiayoupin.model

data class RGetSaleList(
    val StateParam: Int = 0,
    val Skip: Int = 0,
    val Take: Int = 0
)
