package com.first.chujiayoupin.model

/**
 * Describe:售后列表的二级数据类
 */
data class SAfterSaleModels(val type:Int = 0,
                            val support: AfterSaleModel.SaleList.Supports? = null,
                            val orderDetail: AfterSaleModel.SaleList.OrderDetails? =null)
