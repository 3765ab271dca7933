package com.first.chujiayoupin.model

/**
 * orderMoney is a Double defaulting to 0.0, and PayState is compared as plain text.
 */
data class RepOpenCardModel(val orderNo: String = "",
                            val PayState: String = "",
                            val MemberId: String = "",
                            val orderMoney: Double = 0.0)
