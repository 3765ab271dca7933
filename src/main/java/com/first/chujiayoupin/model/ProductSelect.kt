/*
 * Holds one keyword string in a single-field data class.
 */
package com.first.chujiayoupin.model

/**
 * Keywords defaults to empty, so ProductSelect() needs no arguments.
 */
data class ProductSelect(
    val Keywords: String = ""
)
