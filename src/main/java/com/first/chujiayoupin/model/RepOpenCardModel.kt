package com.first.chujiayoupin.model

/**
 * OrderMoney is a Double defaulting to 0.0, and PayState is compared as plain text.
 */
data class RepOpenCardModel(val OrderNo: String = "",
                            val PayState: String = "",
                            val MemberId: String = "",
                            val OrderMoney: Double = 0.0)
