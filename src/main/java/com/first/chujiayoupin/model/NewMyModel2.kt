/*
 * Carries one immutable UserData in data; copy() builds changed instances instead of mutation.
 */
package com.first.chujiayoupin.model

data class NewMyModel2(
    val data: UserData
)
