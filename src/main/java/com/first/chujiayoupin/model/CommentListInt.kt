/*
 * Holds one mutable Int ProdutId with no default, so every caller must supply it.
 */
package com.first.chujiayoupin.model

data class CommentListInt(
    var ProdutId: Int
)
