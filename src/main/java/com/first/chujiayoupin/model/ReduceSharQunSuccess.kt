package com.first.chujiayoupin.model

/**
 * price is a Double and falls back to 0.0 when not supplied.
 */
data class ReduceSharQunSuccess(val price: Double = 0.0,
                                val Headimgurl: String = "")
