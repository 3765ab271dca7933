/*
 * Holds two mutable Int fields, id and collectionFlag, both defaulting to zero.
 */
package com.first.chujiayoupin.model

data class Collects(
    var id: Int=0,
    var collectionFlag: Int=0
)
