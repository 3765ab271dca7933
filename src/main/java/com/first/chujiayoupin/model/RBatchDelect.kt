/*
 * Product ids are held in a Set, so duplicate ids collapse, alongside one member id.
 */
package com.first.chujiayoupin.model

data class RBatchDelect(
    val Products: Set<String> = setOf(),        //商品id
    val MemberId: Int = 0        // userId
)
