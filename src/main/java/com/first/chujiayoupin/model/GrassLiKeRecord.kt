package com.first.chujiayoupin.model

/**
 * Both fields default to zero, so GrassLiKeRecord() builds without arguments.
 */
data class GrassLiKeRecord (var Id : Int = 0, var LikeFlag : Int = 0)
