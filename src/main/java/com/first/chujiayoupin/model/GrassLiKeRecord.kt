/*
 * Pairs a mutable integer id with a likeFlag, both defaulting to zero.
 */
package com.first.chujiayoupin.model

data class GrassLiKeRecord (var id : Int = 0, var likeFlag : Int = 0)
