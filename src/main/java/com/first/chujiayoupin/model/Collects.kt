package com.first.chujiayoupin.model

/**
 * Both fields are mutable and default to 0, so they can be set later.
 */
data class Collects(
    var Id: Int=0,
    var CollectionFlag: Int=0
)
