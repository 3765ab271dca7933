/*
 * Holds one mutable ProductId string that defaults to empty and can be reassigned.
 */
package com.first.chujiayoupin.model

data class CommentList(
    var ProductId: String=""
)
