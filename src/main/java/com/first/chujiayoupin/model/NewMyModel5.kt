/*
 * Mutable picId, name and index can change after construction; picId defaults to -1.
 */
package com.first.chujiayoupin.model

data class NewMyModel5(
    var picId: Int = -1,
    var name: String = "",
    var index: Int = 0
)
