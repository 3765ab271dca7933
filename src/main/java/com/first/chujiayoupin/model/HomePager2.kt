/*
 * Pairs a search category with an Int index; equality compares both values.
 */
package com.first.chujiayoupin.model

data class HomePager2(val data: SearchModel.SCategories, val index: Int)
