/*
 * Holds five string properties for a shop, with FavCount kept as text, and each has a default
 * value.
 */
package com.first.chujiayoupin.model

data class RepMember(val HeadUrl: String = "",
                     val ShopName: String = "",
                     val FavCount: String = "",
                     val Id: String = "",
                     val ShopNo: String = "")
