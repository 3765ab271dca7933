/*
 * Data class wrapping one string Id, so equality and copy go by that Id.
 */
package com.first.chujiayoupin.model

data class RGiftProduct(
    val Id: String = ""
)
