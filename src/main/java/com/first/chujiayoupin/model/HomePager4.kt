/*
 * Pairs one search product result with an Int index; equality compares both values.
 */
package com.first.chujiayoupin.model

data class HomePager4(val data: SearchModel.SProducts.SPResults, val index: Int)
