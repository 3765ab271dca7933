/*
 * Holds one Price value stored as text, an empty String by default.
 */
package com.first.chujiayoupin.model

data class OpenCard(
    val Price: String = ""
)
