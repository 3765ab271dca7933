/*
 * Pairs a home-module product with an integer position value.
 */
package com.first.chujiayoupin.module.home.ui

import com.first.chujiayoupin.model.HomeData

data class MainProduct(val index: Int, val product: HomeData.RepProductModule.Product)
