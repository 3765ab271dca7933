/*
 * Wraps one immutable UserData field with generated equals, hashCode, toString and copy.
 */
package com.first.chujiayoupin.model

data class NewMyModel3(
    val data: UserData
)
