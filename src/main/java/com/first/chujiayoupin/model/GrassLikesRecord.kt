/*
 * Bundles recommendFlag, tagId, Keywords, take and skip as mutable properties with defaults.
 */
package com.first.chujiayoupin.model

data class GrassLikesRecord (var recommendFlag : Int = 0, var tagId : Int = 0, var Keywords: String = "", var take: Int = 0, var skip: Int = 0)
