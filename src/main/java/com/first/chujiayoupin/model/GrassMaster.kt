package com.first.chujiayoupin.model

/**
 * take and skip default to zero; copy() can change them and keep id.
 */
data class GrassMaster (var id : Int = 0, var take : Int = 0, var skip : Int = 0)
