/*
 * Pairs a list of coudan items with a mutable isNotify flag that starts true.
 */
package com.first.chujiayoupin.model

data class Home7(val coudanItem: List<HomeData.SingleAreaInfo.CoudanItem>, var isNotify: Boolean = true)
