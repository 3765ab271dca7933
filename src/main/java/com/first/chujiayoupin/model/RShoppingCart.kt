/*
 * Holds a shop number and a sell-out flag, and every property has a default value.
 */
package com.first.chujiayoupin.model

data class RShoppingCart(val ShopNo: String = "",
                         val CheckSellOut: Boolean = false)
