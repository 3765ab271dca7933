/*
 * Holds one read-only UserData; two instances are equal when their data values match.
 */
package com.first.chujiayoupin.model

data class NewMyModel21(
    val data: UserData
)
