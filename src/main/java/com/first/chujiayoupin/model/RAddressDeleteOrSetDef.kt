package com.first.chujiayoupin.model

/**
 * 删除地址或设为默认
 */
data class RAddressDeleteOrSetDef(
    val Id: String = ""
)
