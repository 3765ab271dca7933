/*
 * ReqModel subclass carrying an Id; ShopNo defaults to HomeView.shopNo, read each time an instance
 * is built.
 */
package com.first.chujiayoupin.model

import com.renlalix.base_lib.model.ReqModel
import com.first.chujiayoupin.module.home.ui.HomeView

data class RGoodsRequstModel(
    val Id: String = "",
    val ShopNo: String = HomeView.shopNo
) : ReqModel()
