package com.first.chujiayoupin.model

/**
 * Every field has a default, so callers may set only the ones they need.
 */
data class GrassLikesRecord (var RecommendFlag : Int = 0, var TagId : Int = 0, var Keywords: String = "", var Take: Int = 0, var Skip: Int = 0)
