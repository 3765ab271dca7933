/*
 * Wraps a single read-only UserData field, compared by value through data-class equality.
 */
package com.first.chujiayoupin.model

data class NewMyModel11(
    val data: UserData
)
