/*
 * Holds one read-only UserData in data, with generated equals, hashCode and copy.
 */
package com.first.chujiayoupin.model

data class NewMyModel1(
    val data: UserData
)
