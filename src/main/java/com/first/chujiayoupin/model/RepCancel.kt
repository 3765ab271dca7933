/*
 * Holds an order number and a state as strings, both with default values.
 */
package com.first.chujiayoupin.model

data class RepCancel(val OrderNo: String = "",
                     val state: String = "")
