package com.first.chujiayoupin.model

/**
 * Both strings are required and non-null; equality compares data and posterUrl.
 */
data class HomePager1(val data: String,val posterUrl:String)
