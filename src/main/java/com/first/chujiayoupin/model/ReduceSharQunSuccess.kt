package com.first.chujiayoupin.model

/**
 * Price is a Double and falls back to 0.0 when not supplied.
 */
data class ReduceSharQunSuccess(val Price: Double = 0.0,
                                val Headimgurl: String = "")
